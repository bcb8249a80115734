/*
 * Holds the geofence sheet's progress flag, its loaded geozone and the group name.
 */
package ru.rallerel.gelios.ui.newscreens.geofencesheet.main.model

import ru.rallerel.gelios_core.mvp.model.entity.Geozone

data class GeofenceSheetMainState(
    val isProgress: Boolean = false,
    val geofence: Geozone? = null,
    val geofenceGroup: String = ""
)
