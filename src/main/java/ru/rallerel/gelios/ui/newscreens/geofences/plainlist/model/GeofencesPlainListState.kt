/*
 * Holds the screen state of the flat geofence list and derives a three-way "all selected" button
 * state from every loaded item, including ones hidden by the filter.
 */
package ru.rallerel.gelios.ui.newscreens.geofences.plainlist.model

import ru.rallerel.gelios.ui.custom_view.MultiStateButton
import ru.rallerel.gelios_core.mvp.model.entity.Geozone
import ru.rallerel.gelios_core.mvp.model.entity.GroupOfZone
import soft.gelios.expandableadapter.base.ExpandableListItem

data class GeofencesPlainListState(
    val isProgress: Boolean = false,
    val searchQueryFilter: String = "",
    private val allItems: List<ExpandableListItem.ChildItem<GroupOfZone, Geozone>> = emptyList(),
    val filteredItems: List<ExpandableListItem.ChildItem<GroupOfZone, Geozone>> = emptyList(),
) {
    /**
     * Computed once at construction from allItems, not filteredItems: for three items with two
     * selected, all becomes false and atLeastOne true, giving SEMI, while none selected gives
     * NONE.
     */
    val allUnitsSelectedState: MultiStateButton.States = when {
        allItems.isEmpty() -> MultiStateButton.States.NONE
        else -> {
            var atLeastOne = false
            var all = true

            allItems.forEach { unit ->
                when {
                    unit.child.isSelected -> atLeastOne = true
                    else -> all = false
                }
            }

            when {
                all -> MultiStateButton.States.FULL
                atLeastOne -> MultiStateButton.States.SEMI
                else -> MultiStateButton.States.NONE
            }
        }
    }
}
