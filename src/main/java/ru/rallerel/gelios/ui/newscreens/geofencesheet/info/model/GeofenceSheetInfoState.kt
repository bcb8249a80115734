/*
 * UI state for the geofence info list, with the information group expanded by default.
 */
package ru.rallerel.gelios.ui.newscreens.geofencesheet.info.model

data class GeofenceSheetInfoState(
    val isProgress: Boolean = false,
    val items: List<GeofenceItem> = emptyList(),
    val sectionsMap: Map<Long, GeofenceItem.Group> = emptyMap(),
    val expandedItemIds: Set<Long> = setOf(GeofenceItem.Group.GROUP_INFO_ID)
)
