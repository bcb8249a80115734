/*
 * Immutable UI state for the grouped geofences screen that also derives one overall checkbox state
 * from every geofence in allItems, computed in init. Because reduceState builds each new instance
 * through copy, the derived value is recomputed on every state change. filteredItems plays no part
 * in it.
 */
package ru.rallerel.gelios.ui.newscreens.geofences.grouped.model

import ru.rallerel.gelios.ui.custom_view.MultiStateButton
import ru.rallerel.gelios_core.mvp.model.entity.Geozone
import ru.rallerel.gelios_core.mvp.model.entity.GroupOfZone

import soft.gelios.expandableadapter.base.ExpandableListItem

data class GroupedGeofencesState(
        val isProgress: Boolean = false,
        private val allItems: List<ExpandableListItem<GroupOfZone, Geozone>> = emptyList(),
        val filteredItems: List<ExpandableListItem<GroupOfZone, Geozone>> = emptyList(),
) {


    val allUnitsSelectedState: MultiStateButton.States

    init {
        // Flattens groups into their children and keeps loose child items as they are.
        val childItems = allItems.flatMap {
            when (it) {
                is ExpandableListItem.ChildItem -> {
                    listOf(it)
                }

                is ExpandableListItem.GroupItem -> {
                    it.childItems
                }
            }
        }
        // With no geofences the result is NONE; otherwise it is FULL if all are selected, SEMI if
        // some are and NONE if none are. For example, 1 of 3 selected gives SEMI.
        allUnitsSelectedState = if (childItems.isEmpty()) {
            MultiStateButton.States.NONE
        } else {
            var isAllSelected = true
            var isSomeselected = false
            childItems.forEach {
                if (it.child.isSelected) {
                    isSomeselected = true
                } else {
                    isAllSelected = false
                }
            }
            if (isAllSelected) {
                MultiStateButton.States.FULL
            } else {
                if (isSomeselected) MultiStateButton.States.SEMI else MultiStateButton.States.NONE
            }
        }
    }

}
