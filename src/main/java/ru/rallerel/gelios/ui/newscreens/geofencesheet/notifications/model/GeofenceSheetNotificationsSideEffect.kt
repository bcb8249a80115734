/*
 * Geofence sheet notifications' one-shot events: report a thrown error.
 */
package ru.rallerel.gelios.ui.newscreens.geofencesheet.notifications.model

sealed interface GeofenceSheetNotificationsSideEffect {
    data class ShowUnknownError(val error: Throwable) : GeofenceSheetNotificationsSideEffect
}
