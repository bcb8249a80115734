/*
 * Models what can be drawn for a track: single markers, each at one location with text fields that
 * depend on its kind, a bare list of route points, and a point list paired with line styling.
 * Nesting sealed interfaces lets a `when` match exhaustively at any level, either on a group such
 * as Fuel or on its exact case.
 */
package ru.rallerel.gelios.merged.maphepler.adapter.track.model

import io.github.pelrato.maphelper.map.entity.MHGeoPoint

sealed interface TrackElement {

    sealed interface Marker : TrackElement {
        val location: MHGeoPoint

        /**
         * Start and Finish have the same fields, so only the chosen class tells the two apart.
         */
        sealed interface StartFinish : Marker {
            val title: String

            data class Start(
                override val location: MHGeoPoint,
                override val title: String,
            ) : StartFinish

            data class Finish(
                override val location: MHGeoPoint,
                override val title: String,
            ) : StartFinish
        }

        /**
         * Refill and Drain share all four fields, so the class alone marks the direction of the
         * fuel change.
         */
        sealed interface Fuel : Marker {
            val title: String
            val description: String
            val subDescription: String

            data class Refill(
                override val location: MHGeoPoint,
                override val title: String,
                override val description: String,
                override val subDescription: String,
            ) : Fuel

            data class Drain(
                override val location: MHGeoPoint,
                override val title: String,
                override val description: String,
                override val subDescription: String,
            ) : Fuel
        }

        sealed interface ParkingStop : Marker {
            val title: String
            val description: String

            data class Parking(
                override val location: MHGeoPoint,
                override val title: String,
                override val description: String,
            ) : ParkingStop

            data class Stop(
                override val location: MHGeoPoint,
                override val title: String,
                override val description: String,
            ) : ParkingStop
        }
    }

    /**
     * Holds route points with no TrackLineParams, unlike Polyline.
     */
    data class Directions(
        val points: List<MHGeoPoint>,
    ) : TrackElement

    data class Polyline(
        val params: TrackLineParams,
        val points: List<MHGeoPoint>,
    ) : TrackElement
}
