/*
 * Models the rows of a two-level collapsible list: group rows that hold child rows and an expanded
 * flag, and child rows that pair an icon and a label resource with a description text. The typeInt
 * value tells the two kinds apart, with 0 for groups and 1 for children. Ids are fixed per row
 * class, not per instance. Expanding or collapsing a group returns a new copy and leaves the old
 * one unchanged.
 */
package ru.rallerel.gelios.ui.newscreens.geofencesheet.info.model

import ru.rallerel.gelios.R
import ru.rallerel.gelios.utils.TextInterface

interface GeofenceItem {
    val id: Long
    val typeInt: Int

    /**
     * Родительский элемент
     */
    sealed class Group: GeofenceItem {
        companion object {
            /**
             * This is negative, so it never equals a child id, since child ids run from 0 to 5.
             * The state's default expanded set also uses this value.
             */
            const val GROUP_INFO_ID: Long = -1L
        }
        override var typeInt: Int = 0
        abstract val expanded: Boolean
        abstract val childs: List<Child>
        abstract val nameRes: Int
        /**
         * Returns a group with the new flag and does not change the receiver. Info does this with
         * its data-class copy, which keeps the same child list.
         */
        abstract fun changeExpanded(expanded: Boolean): Group

        /**
         * Группа информации
         */
        data class Info(
            override val expanded: Boolean,
            override val childs: List<Child>
        ): Group() {
            override val id: Long = GROUP_INFO_ID
            override val nameRes: Int = R.string.information
            override fun changeExpanded(
                expanded: Boolean
            ): Group {
                return copy(expanded = expanded)
            }
        }
    }

    /**
     * Дочерний элемент внутри группы
     */
    sealed class Child: GeofenceItem {

        /**
         * This is the value text shown next to the label. The caller passes it in, while each
         * subclass fixes its own icon and label resources.
         */
        abstract val description: TextInterface
        abstract val imageRes: Int
        abstract val textRes: Int

        override val typeInt = 1

        /**
         * Описание
         */
        class Description(
            override val description: TextInterface
        ): Child() {
            override var id: Long = 0
            override val imageRes: Int = R.drawable.ic_geofence_item_description
            override val textRes: Int = R.string.feature_geofence_item_type_description
        }

        /**
         * Радиус
         */
        class Radius(
            override val description: TextInterface
        ): Child() {
            /**
             * Ids are constants for each class, so an id names the kind of row and not a single
             * row. Two Radius rows would both have id 1.
             */
            override val id: Long = 1
            override val imageRes: Int = R.drawable.ic_geofence_item_radius
            override val textRes: Int = R.string.feature_geofence_item_type_radius
        }

        /**
         * Площадь
         */
        class Area(
            override val description: TextInterface
        ): Child() {
            override val id: Long = 2
            override val imageRes: Int = R.drawable.ic_geofence_item_area
            override val textRes: Int = R.string.feature_geofence_item_type_area
        }

        /**
         * Максимальная скорость
         */
        class MaxSpeed(
            override val description: TextInterface
        ): Child() {
            override val id: Long = 3
            override val imageRes: Int = R.drawable.ic_geofence_item_type_max_speed
            override val textRes: Int = R.string.feature_geofence_item_type_max_speed
        }

        /**
         * Периметр
         */
        class Perimeter(
            override val description: TextInterface
        ): Child() {
            override val id: Long = 4
            override val imageRes: Int = R.drawable.ic_geofence_item_type_perimeter
            override val textRes: Int = R.string.feature_geofence_item_type_perimeter
        }

        /**
         * Установка временного окна
         */
        class TimeWindow(
            override val description: TextInterface
        ): Child() {
            override val id: Long = 5
            override val imageRes: Int = R.drawable.ic_geofence_item_type_time_window
            override val textRes: Int = R.string.feature_geofence_item_type_time_window
        }
    }
}
