/*
 * Maps geofence type strings to enum constants carrying the drawable icon for each shape.
 */
package ru.rallerel.gelios.ui.newscreens

import androidx.annotation.DrawableRes
import ru.rallerel.gelios.R

enum class GeofenceType(val type: String, @DrawableRes val iconRes: Int) {
    POLYGON("polygon", R.drawable.ic_geofence_polygon),
    CIRCLE("circle", R.drawable.ic_geofence_circle),
    LINE("line", R.drawable.ic_geofence_line),;

    companion object {
        fun getByType(type: String): GeofenceType {
            // Unknown strings fall back to CIRCLE, e.g. "square" yields CIRCLE, never null.
            val targetGeofenceType = values()
                .find { it.type == type } ?: GeofenceType.CIRCLE
            return targetGeofenceType
        }
    }
}
