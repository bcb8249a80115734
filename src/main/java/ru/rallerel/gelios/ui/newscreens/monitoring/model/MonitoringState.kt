/*
 * Immutable monitoring screen state with filters, the full and filtered unit trees and the user;
 * the aggregate selection state is derived from the full tree, not the filtered one.
 */
package ru.rallerel.gelios.ui.newscreens.monitoring.model

import kotlin.collections.emptyList
import ru.rallerel.gelios.ui.custom_view.MultiStateButton.States
import ru.rallerel.gelios_core.mvp.events.UnitConnectionState
import ru.rallerel.gelios_core.mvp.model.entity.UnitModel
import ru.rallerel.gelios_core.mvp.model.entity.UnitsGroup
import ru.rallerel.gelios_core.mvp.model.entity.User
import soft.gelios.expandableadapter.base.ExpandableListItem

data class MonitoringState(
    val isProgress: Boolean = false,
    val connectionFilterState: UnitConnectionState = UnitConnectionState.DISABLED,
    val searchQueryFilter: String = "",
    private val allItems: List<ExpandableListItem<UnitsGroup, UnitModel>> = emptyList(),
    val filteredItems: List<ExpandableListItem<UnitsGroup, UnitModel>> = emptyList(),
    val user: User = User.createEmptyUser(),
) {
    /**
     * Computed once per instance: groups are flattened to their children, stub units dropped, then
     * mapped to a button state, e.g. three real units with two selected gives SEMI.
     */
    val allUnitsSelectedState = allItems
        .flatMap {
            when (it) {
                is ExpandableListItem.ChildItem -> listOf(it)
                is ExpandableListItem.GroupItem -> it.childItems
            }
        }.filterNot { it.child.isStub }
        .let { children ->
            when {
                // Checked first because all() is true on an empty list, which would otherwise
                // yield FULL.
                children.isEmpty() -> States.NONE
                children.all { it.child.isSelected } -> States.FULL
                children.any { it.child.isSelected } -> States.SEMI
                else -> States.NONE
            }
        }
}
