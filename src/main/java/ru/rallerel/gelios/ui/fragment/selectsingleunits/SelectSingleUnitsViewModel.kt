/*
 * Backs a screen for picking units or unit groups from the locally cached group list. Each cached
 * emission is rebuilt into expandable group and child items marked from the selected id set and
 * handed to listStateHolder; its state is combined with the search query flow and written into the
 * MVI state as allItems and filteredItems. A selection toggle updates both selectedIds in the
 * state and the matching item in the holder, so the two stay consistent. Profile loading and unit
 * refresh use RxJava subscriptions collected in one CompositeSubscription, which is cleared in
 * onCleared.
 */
package ru.rallerel.gelios.ui.fragment.selectsingleunits

import androidx.lifecycle.viewModelScope
import kotlinx.coroutines.flow.MutableStateFlow
import ru.rallerel.gelios.mvi.MviViewModel
import ru.rallerel.gelios.mvi.extensions.intent
import ru.rallerel.gelios.mvi.extensions.reduceState
import ru.rallerel.gelios.mvi.extensions.state
import ru.rallerel.gelios.mvi.store.StoreContext
import ru.rallerel.gelios.ui.fragment.selectsingleunits.model.SelectSingleUnitsSideEffect
import ru.rallerel.gelios.ui.fragment.selectsingleunits.model.SelectSingleUnitsState
import ru.rallerel.gelios_core.mvp.model.Model
import ru.rallerel.gelios_core.mvp.model.ModelImpl
import ru.rallerel.gelios_core.mvp.model.cache.RoomCacheStore
import ru.rallerel.gelios_core.mvp.model.entity.UnitModel
import ru.rallerel.gelios_core.mvp.model.entity.UnitsGroup
import ru.rallerel.gelios_core.mvp.model.entity.User
import rx.Observer
import rx.android.schedulers.AndroidSchedulers
import rx.subscriptions.CompositeSubscription
import soft.gelios.expandableadapter.base.BaseExpandableStateHolder
import soft.gelios.expandableadapter.base.ExpandableListItem
import soft.gelios.expandableadapter.base.SelectedState
import soft.gelios.expandableadapter.base.withFilteredChildItems
import soft.gelios.expandableadapter.base.withFilteredGroupItems

class SelectSingleUnitsViewModel(
    private val showOnlyGroups: Boolean,
    private val isMultiSelect: Boolean,
    private val selectedIds: List<Long>,
    private val model: Model = ModelImpl.getInstance(),
    private val cacheStore: RoomCacheStore = RoomCacheStore.getInstance(),
): MviViewModel<SelectSingleUnitsState, SelectSingleUnitsSideEffect>() {

    /**
     * The incoming id list becomes a set, so duplicate ids collapse into one selected entry.
     */
    override val initialState: SelectSingleUnitsState =
        SelectSingleUnitsState(showOnlyGroups, isMultiSelect, selectedIds = selectedIds.toSet())

    private val compositeSubscription = CompositeSubscription()

    internal val listStateHolder = BaseExpandableStateHolder<UnitsGroup, UnitModel>(viewModelScope)

    /**
     * Starts empty and drives the filtering set up in observeGroupsWithSearchQuery; filterItems is
     * its only writer.
     */
    private val searchQuery = MutableStateFlow("")

    /**
     * All three observers start at construction, so the list, the profile and the filtered output
     * load before the screen calls anything.
     */
    init {
        observeUnitGroups()
        observeUser()
        observeGroupsWithSearchQuery()
    }

    override fun onCleared() {
        compositeSubscription.clear()
        super.onCleared()
    }

    /**
     * The query goes both into the flow, which re-runs filtering, and into the state, so the
     * screen can show the current filter text.
     */
    fun filterItems(filter: String) {
        searchQuery.value = filter
        intent {
            reduceState { copy(searchQueryFilter = filter) }
        }
    }

    // In groups-only mode a tap on a group toggles its selection instead of expanding it
    fun changeGroupExpandingState(item: ExpandableListItem.GroupItem<UnitsGroup, UnitModel>) {
        if (state.showOnlyGroups) {
            onGroupSelectionChange(item)
        } else {
            listStateHolder.changeLocalExpandedState(item)
        }
    }

    fun onUnitSelectionChange(item: ExpandableListItem.ChildItem<UnitsGroup, UnitModel>) = intent {
        // Read once before both updates, so the selectedIds toggle and the item's SelectedState
        // flip use the same prior value.
        val isItemSelected = state.selectedIds.contains(item.child.id)

        reduceState {
            // Toggle example: with selectedIds {5, 9}, tapping unit 5 gives {9} and tapping unit 7
            // gives {5, 7, 9}.
            val newSelected = selectedIds.toMutableSet()

            if (isItemSelected) newSelected.remove(item.child.id)
            else newSelected.add(item.child.id)

            copy(selectedIds = newSelected.toSet())
        }

        listStateHolder.updateState { itemsMap ->
            val mutableMap = itemsMap.toMutableMap()
            // parentAdapterId is the group id as a string, as built in observeUnitGroups; if no
            // group has that key, the map is returned unchanged.
            val group = itemsMap[item.parentAdapterId] as ExpandableListItem.GroupItem<UnitsGroup, UnitModel>?

            if (group != null) {
                val newItem = item.copy(
                    state = if (isItemSelected) SelectedState.NOT_SELECTED else SelectedState.SELECTED,
                )
                val newChildItems = group.childItems.toMutableList()
                // indexOf matches by equality, so a stale item returns -1 and the assignment
                // throws. runCatching absorbs that, leaving the child list as it was.
                runCatching { newChildItems[newChildItems.indexOf(item)] = newItem }

                val newGroup = group.copy(childItems = newChildItems.toList())

                mutableMap[item.parentAdapterId] = newGroup
            }

            mutableMap
        }
    }

    /**
     * Group ids share the same selectedIds set as unit ids, so selection is tracked by id alone.
     */
    fun onGroupSelectionChange(item: ExpandableListItem.GroupItem<UnitsGroup, UnitModel>) = intent {
        val groupId = item.group.id
        val isItemSelected = state.selectedIds.contains(groupId)

        reduceState {
            val newSelected = selectedIds.toMutableSet()

            if (isItemSelected) newSelected.remove(groupId)
            else newSelected.add(groupId)

            copy(selectedIds = newSelected.toSet())
        }

        listStateHolder.updateState { itemsMap ->
            val mutableMap = itemsMap.toMutableMap()
            val newItem = item.copy(
                state = if (isItemSelected) SelectedState.NOT_SELECTED else SelectedState.SELECTED,
            )
            // Only the group entry is replaced, keyed by its adapterId; its child items are those
            // carried on the passed item.
            mutableMap[item.adapterId] = newItem
            mutableMap.toMap()
        }
    }

    /**
     * Progress turns on before subscribing and turns off on completion or error. The emitted Int
     * values are ignored.
     */
    fun updateUnits() {
        changeProgressState(true)
        val subscription = model.updateGroupsAndUnits()
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(object : Observer<Int>{
                override fun onCompleted() {
                    changeProgressState(false)
                }

                override fun onError(e: Throwable) {
                    showUnknownError(e)
                    changeProgressState(false)
                }

                override fun onNext(t: Int) {}
            })
        compositeSubscription.add(subscription)
    }

    private fun observeUnitGroups() = intent {
        // Every cache emission rebuilds the whole list and collapses every group (isExpanded
        // false). Selection marks come from selectedIds at that moment, so earlier toggles survive
        // a refresh.
        cacheStore.observeAllGroups().collect { groups ->
            val groupsState = mutableListOf<ExpandableListItem.GroupItem<UnitsGroup, UnitModel>>()

            groups.forEach { group ->
                val groupItemAdapterId = group.id.toString()

                val childItems = mutableListOf<ExpandableListItem.ChildItem<UnitsGroup, UnitModel>>()
                group.units.forEach { unit ->
                    val childItem = ExpandableListItem.ChildItem(
                        adapterId = unit.id.toString(),
                        state = if (state.selectedIds.contains(unit.id)) SelectedState.SELECTED else SelectedState.NOT_SELECTED,
                        child = unit,
                        parentAdapterId = group.id.toString(),
                    )
                    childItems.add(childItem)
                }

                val groupItem = ExpandableListItem.GroupItem(
                    adapterId = groupItemAdapterId,
                    state = if (state.selectedIds.contains(group.id)) SelectedState.SELECTED else SelectedState.NOT_SELECTED,
                    group = group,
                    childItems = childItems,
                    isExpanded = false,
                )

                groupsState.add(groupItem)
            }

            listStateHolder.invalidateItemsWithLocalExpansion(groupsState)
        }
    }

    private fun observeUser() {
        val subscription = model.loadProfile()
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe({ user: User ->
                reduceState { copy(user = user) }
            }, { error: Throwable -> showUnknownError(error) })
        compositeSubscription.add(subscription)
    }

    private fun observeGroupsWithSearchQuery() = intent {
        // The flow itself is passed, not its current value, so a new query re-filters without
        // restarting this collector.
        val query = searchQuery

        // In groups-only mode, group titles are matched; otherwise, unit names are. Both use a
        // case-insensitive substring test, so "tru" matches "Truck 1".
        if (state.showOnlyGroups) {
            listStateHolder.state
                .withFilteredGroupItems(query) { filter, item -> item.group.title.contains(filter, true) }
        } else {
            listStateHolder.state
                .withFilteredChildItems(query) { filter, item -> item.child.name.contains(filter, true) }
        }.collect { filteredItems ->
            reduceState {
                // Both the unfiltered and the filtered lists are kept in the state on each
                // emission.
                copy(
                    allItems = filteredItems.allItems,
                    filteredItems = filteredItems.filteredItems,
                )
            }
        }
    }

    /**
     * Errors reach the screen as a one-off side effect rather than as state.
     */
    private fun showUnknownError(error: Throwable) = intent {
        sendSideEffect(SelectSingleUnitsSideEffect.ShowUnknownError(error))
    }

    /**
     * Inside intent the call resolves to the StoreContext extension below, not back to this
     * method.
     */
    private fun changeProgressState(isProgress: Boolean) = intent {
        changeProgressState(isProgress)
    }

    private suspend fun StoreContext<SelectSingleUnitsState, SelectSingleUnitsSideEffect>.changeProgressState(isProgress: Boolean) =
        reduceState { copy(isProgress = isProgress) }
}
