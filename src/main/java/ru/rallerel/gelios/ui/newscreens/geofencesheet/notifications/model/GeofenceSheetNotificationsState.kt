/*
 * Holds the notifications sheet's screen state: a loading flag and an optional notification
 * setting.
 */
package ru.rallerel.gelios.ui.newscreens.geofencesheet.notifications.model

import ru.rallerel.gelios_core.mvp.model.entity.NotificationSett

data class GeofenceSheetNotificationsState(
    val isProgress: Boolean = false,
    val notification: NotificationSett? = null
)
