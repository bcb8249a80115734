/*
 * Grouped geofence list events: open the map tab or show errors.
 */
package ru.rallerel.gelios.ui.newscreens.geofences.grouped.model

sealed interface GroupedGeofencesSideEffect {
    object OpenMapTab : GroupedGeofencesSideEffect

    data class ShowUnknownError(val error: Throwable) : GroupedGeofencesSideEffect
}
