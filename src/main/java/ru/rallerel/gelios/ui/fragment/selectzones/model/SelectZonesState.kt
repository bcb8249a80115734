/*
 * Holds the immutable state of the zone selection screen: mode flags, progress, the search query,
 * the full and filtered expandable lists and the selected ids. The full list is private and used
 * only to derive two values when the object is built: the display names of the selected ids and an
 * overall tri-state for the select-all button. Because these are computed in the constructor, a
 * copy with new items or ids gets fresh values.
 */
package ru.rallerel.gelios.ui.fragment.selectzones.model

import ru.rallerel.gelios.ui.custom_view.MultiStateButton
import ru.rallerel.gelios_core.mvp.model.entity.Geozone
import ru.rallerel.gelios_core.mvp.model.entity.GroupOfZone

import soft.gelios.expandableadapter.base.ExpandableListItem

data class SelectZonesState(
    val showOnlyGroups: Boolean,
    val isMultiSelect: Boolean,
    val isProgress: Boolean = false,
    val searchQueryFilter: String = "",
    private val allItems: List<ExpandableListItem<GroupOfZone, Geozone>> = listOf(),
    val filteredItems: List<ExpandableListItem<GroupOfZone, Geozone>> = listOf(),
    val selectedIds: Set<Long>
) {
    /**
     * Ids with no matching group or zone are dropped, so this list can be shorter than
     * selectedIds; it follows selectedIds' iteration order.
     */
    val selectedNames: List<String> = selectedIds.mapNotNull { id ->
        allItems.findItem(id)?.getTitle()
    }

    /**
     * Scans top-level items in order and returns the first match, looking inside each group's
     * children as well.
     */
    private fun List<ExpandableListItem<GroupOfZone, Geozone>>.findItem(id: Long) = firstNotNullOfOrNull { item ->
        when (item) {
            is ExpandableListItem.ChildItem<GroupOfZone, Geozone> -> if (item.child.id == id) item else null
            is ExpandableListItem.GroupItem<GroupOfZone, Geozone> -> {
                // A group's own id is checked before its children, so if group 5 holds a zone also
                // with id 5, the group's title is used.
                if (item.group.id == id) item else item.childItems.firstOrNull { it.child.id == id }
            }
        }
    }

    private fun ExpandableListItem<GroupOfZone, Geozone>.getTitle() = when (this) {
        is ExpandableListItem.ChildItem<GroupOfZone, Geozone> -> this.child.title
        is ExpandableListItem.GroupItem<GroupOfZone, Geozone> -> this.group.title
    }

    /**
     * Only zones inside groups count; top-level child items add nothing. Each zone's own
     * isSelected flag is read, not selectedIds.
     */
    val allUnitsSelectedState: MultiStateButton.States = allItems
        .flatMap {
            when (it) {
                is ExpandableListItem.ChildItem<GroupOfZone, Geozone> -> emptyList()
                is ExpandableListItem.GroupItem<GroupOfZone, Geozone> -> it.childItems
            }
        }
        .let { items ->
            var isAllSelected = true
            var isAnySelected = false
            items.forEach { item ->
                if (item.child.isSelected) {
                    isAnySelected = true
                } else {
                    isAllSelected = false
                }
            }
            when {
                // With no zones the loop never runs and FULL is returned; with three zones of
                // which one is selected the result is SEMI.
                isAllSelected -> MultiStateButton.States.FULL
                isAnySelected -> MultiStateButton.States.SEMI
                else -> MultiStateButton.States.NONE
            }
        }
}
