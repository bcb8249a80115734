/*
 * Holds the state of a unit or group picker and derives display names for the selected ids from
 * the full, unfiltered item list. Because selectedNames is computed at construction, each copy()
 * recomputes it.
 */
package ru.rallerel.gelios.ui.fragment.selectsingleunits.model

import ru.rallerel.gelios_core.mvp.model.entity.UnitModel
import ru.rallerel.gelios_core.mvp.model.entity.UnitsGroup
import ru.rallerel.gelios_core.mvp.model.entity.User
import soft.gelios.expandableadapter.base.ExpandableListItem

/**
 * selectedNames reads allItems rather than filteredItems, so a selected id still gets a name while
 * the search query hides it.
 */
data class SelectSingleUnitsState(
    val showOnlyGroups: Boolean,
    val isMultiSelect: Boolean,
    val isProgress: Boolean = false,
    val searchQueryFilter: String = "",
    val user: User = User.createEmptyUser(),
    private val allItems: List<ExpandableListItem<UnitsGroup, UnitModel>> = emptyList(),
    val filteredItems: List<ExpandableListItem<UnitsGroup, UnitModel>> = emptyList(),
    val selectedIds: Set<Long>
) {
    // Names of the selected groups and units, in the order of selectedIds; unknown ids are skipped
    val selectedNames: List<String> =
        selectedIds.mapNotNull { id ->
            val parentItem = allItems.find { item ->
                when (item) {
                    is ExpandableListItem.ChildItem -> item.child.id == id
                    is ExpandableListItem.GroupItem -> {
                        // A group also matches when one of its children has the id, so units
                        // nested in groups are found through their group.
                        item.group.id == id || item.childItems.any { it.child.id == id }
                    }
                }
            }
            when (parentItem) {
                is ExpandableListItem.ChildItem -> parentItem.child.name
                is ExpandableListItem.GroupItem -> {
                    // The group's own id is checked first: if group 5 holds unit 5, id 5 yields
                    // the group title.
                    if (parentItem.group.id == id) parentItem.group.title
                    else parentItem.childItems.find { it.child.id == id }?.child?.name
                }
                null -> null
            }
        }
}
