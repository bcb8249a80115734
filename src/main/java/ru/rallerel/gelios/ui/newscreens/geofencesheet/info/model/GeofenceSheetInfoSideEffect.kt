/*
 * Geofence sheet info tab's one-shot events: showing a thrown error.
 */
package ru.rallerel.gelios.ui.newscreens.geofencesheet.info.model

sealed interface GeofenceSheetInfoSideEffect {
    data class ShowUnknownError(val error: Throwable) : GeofenceSheetInfoSideEffect
}
