/*
 * Models the items of a unit's chronology list as immutable values: a trip, or a point that is a
 * parking, a fuel filling or a fuel theft. Each variant fixes a viewType number in its body, so
 * callers can tell the variants apart by an Int: Parking 0, Trip 1, Filling 2, Theft 3. Changes go
 * through the two copy methods, which return a new instance with one field replaced and leave the
 * original untouched.
 */
package ru.rallerel.gelios.merged.maphepler.adapter.chronology.model

sealed interface UnitChronologyUi {

    val id: Int
    val selected: Boolean
    val viewType: Int
    val timeStart: Long
    val coordsStart: List<Double>

    /**
     * Every implementation calls its data class copy, so all other constructor values are kept;
     * viewType is declared in the class body, so it is reset to its constant on the new instance
     * and plays no part in equals or hashCode.
     */
    fun copyWithTimestamp(timeStart: Long): UnitChronologyUi

    fun copyWithSelectedState(selected: Boolean): UnitChronologyUi

    data class Trip(
        override val id: Int,
        override val selected: Boolean,
        override val timeStart: Long,
        override val coordsStart: List<Double>,

        val expanded: Boolean,
        val mileage: Double,
        val maxSpeed: Double,
        val duration: Long,
        val track: List<List<Double>>,
        val expand: ExpandUi
    ) : UnitChronologyUi {

        override fun copyWithSelectedState(selected: Boolean): UnitChronologyUi {
            return copy(selected = selected)
        }

        override fun copyWithTimestamp(timeStart: Long): UnitChronologyUi {
            return copy(timeStart = timeStart)
        }

        /**
         * Because this is a body property and not a copy parameter, every Trip reports 1.
         */
        override val viewType: Int = 1
    }

    /**
     * Groups the variants tied to a single place, which is why only they carry an address; Trip
     * has none.
     */
    sealed interface Point : UnitChronologyUi {

        val address: String

        data class Parking(
            override val id: Int,
            override val selected: Boolean,
            override val timeStart: Long,
            override val coordsStart: List<Double>,

            override val address: String,
            val duration: Long,
            val engineHours: Long
        ) : Point {

            override fun copyWithSelectedState(selected: Boolean): UnitChronologyUi {
                return copy(selected = selected)
            }

            override fun copyWithTimestamp(timeStart: Long): UnitChronologyUi {
                return copy(timeStart = timeStart)
            }

            /**
             * The setter is private and nothing here assigns it, so every Parking reports 0.
             */
            override var viewType: Int = 0
                private set
        }

        data class Filling(
            override val id: Int,
            override val selected: Boolean,
            override val timeStart: Long,
            override val address: String,
            override val coordsStart: List<Double>,

            val fuelVolume: Double
        ) : Point {

            override fun copyWithSelectedState(selected: Boolean): UnitChronologyUi {
                return copy(selected = selected)
            }

            override fun copyWithTimestamp(timeStart: Long): UnitChronologyUi {
                return copy(timeStart = timeStart)
            }

            override val viewType: Int = 2
        }

        /**
         * Has the same fields as Filling; only the type and viewType 3 set a theft apart from a
         * filling.
         */
        data class Theft(
            override val id: Int,
            override val selected: Boolean,
            override val timeStart: Long,
            override val address: String,
            override val coordsStart: List<Double>,

            val fuelVolume: Double
        ) : Point {

            override fun copyWithSelectedState(selected: Boolean): UnitChronologyUi {
                return copy(selected = selected)
            }

            override fun copyWithTimestamp(timeStart: Long): UnitChronologyUi {
                return copy(timeStart = timeStart)
            }

            override val viewType: Int = 3
        }
    }
}
