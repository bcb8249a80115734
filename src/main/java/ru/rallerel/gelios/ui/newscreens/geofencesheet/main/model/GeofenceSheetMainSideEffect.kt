/*
 * Main geofence sheet's one-shot events; an error carries its Throwable.
 */
package ru.rallerel.gelios.ui.newscreens.geofencesheet.main.model

sealed interface GeofenceSheetMainSideEffect {
    data class ShowUnknownError(val error: Throwable) : GeofenceSheetMainSideEffect
}
