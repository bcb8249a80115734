/*
 * Drives the grouped geofences screen by turning the cached groups of zones into an expandable
 * list and filtering it by the shared search query. Cache emissions flow from
 * observeGroupOfGeofences into the list state holder. observeGroupsWithSearchQuery combines that
 * holder's state with the query and reduces the result into GroupedGeofencesState. User actions
 * write selection changes to the cache store on the IO dispatcher and post EventBus focus events,
 * and the list changes only when the observed cache emits again. A network refresh runs at
 * construction and again on demand, with the progress flag toggled around it.
 */
package ru.rallerel.gelios.ui.newscreens.geofences.grouped

import androidx.lifecycle.viewModelScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.Flow
import org.greenrobot.eventbus.EventBus
import ru.rallerel.gelios.mvi.MviViewModel
import ru.rallerel.gelios.mvi.extensions.intent
import ru.rallerel.gelios.mvi.store.StoreContext
import ru.rallerel.gelios.ui.newscreens.geofences.grouped.model.GroupedGeofencesSideEffect
import ru.rallerel.gelios.ui.newscreens.geofences.grouped.model.GroupedGeofencesState
import ru.rallerel.gelios.ui.newscreens.geofences.main.GeofenceCallback
import ru.rallerel.gelios_core.mvp.events.FocusOnItemEvent
import ru.rallerel.gelios_core.mvp.model.ModelImpl
import ru.rallerel.gelios_core.mvp.model.PreferencesModel
import ru.rallerel.gelios_core.mvp.model.cache.RoomCacheStore
import ru.rallerel.gelios_core.mvp.model.entity.Geozone
import ru.rallerel.gelios_core.mvp.model.entity.GroupOfZone
import ru.rallerel.gelios_core.mvp.model.entity.SelectionState
import rx.schedulers.Schedulers
import rx.subscriptions.CompositeSubscription
import soft.gelios.expandableadapter.base.BaseExpandableStateHolder
import soft.gelios.expandableadapter.base.ExpandableListItem
import soft.gelios.expandableadapter.base.FilteredItems
import soft.gelios.expandableadapter.base.withFilteredChildItems

class GroupedGeofencesViewModel(
    private val geofenceCallback: GeofenceCallback
) : MviViewModel<GroupedGeofencesState, GroupedGeofencesSideEffect>() {

    /** The group mark reads the live query from the callback, so the state holds none. */
    override val initialState = GroupedGeofencesState()

    private val cacheStore: RoomCacheStore = RoomCacheStore.getInstance()
    private val prefs: PreferencesModel = PreferencesModel.getInstance()
    private val model: ModelImpl = ModelImpl.getInstance()

    /**
     * Shared by three parts of the class: the cache observer feeds it items, the search filter
     * reads its state, and group expansion toggles are sent to it.
     */
    private val listStateHolder = BaseExpandableStateHolder<GroupOfZone, Geozone>(viewModelScope)

    /**
     * Holds the Rx subscriptions from refreshGeofences so that onCleared can drop them all
     * together.
     */
    private val compositeSubscription = CompositeSubscription()

    init {
        observeGroupOfGeofences()
        observeGroupsWithSearchQuery()
        refreshGeofences()
    }

    override fun onCleared() {
        super.onCleared()

        compositeSubscription.clear()
    }

    fun refreshGeofences() {
        changeProgressState(true)

        // The emitted value is ignored; only completion or an error switches the progress flag
        // back off.
        val subscription = model.updateGroupOfZone()
            .doOnSubscribe { changeProgressState(true) }
            .observeOn(Schedulers.computation())
            .subscribe({
                changeProgressState(false)
            }, { e ->
                showUnknownError(e)
                changeProgressState(false)
            })

        compositeSubscription.add(subscription)
    }

    /**
     * Marks the geofence selected (this path never deselects), posts a focus event with its id and
     * asks the view to switch to the map tab.
     */
    fun onGeofenceClicked(item: ExpandableListItem.ChildItem<GroupOfZone, Geozone>) =
        intent(Dispatchers.IO) {
            val id: Long = item.child.id

            cacheStore.setGeozoneSelected(id, true)

            EventBus.getDefault()
                .post(FocusOnItemEvent(id, FocusOnItemEvent.ItemType.ZONE))

            sendSideEffect(GroupedGeofencesSideEffect.OpenMapTab)
        }

    fun onGeofenceSelectionChange(item: ExpandableListItem.ChildItem<GroupOfZone, Geozone>) =
        intent(Dispatchers.IO) {
            val id = item.child.id
            // If the geofence is no longer in the cache, the tap is dropped silently.
            val geofence = cacheStore.getGeozone(id) ?: return@intent

            // Toggles the cached flag rather than the list item's flag, so a stale row still flips
            // the current stored value.
            cacheStore.setGeozoneSelected(id, !geofence.isSelected)

            // Posts a zone focus event with id -1L rather than the toggled geofence's id.
            EventBus.getDefault()
                .post(FocusOnItemEvent(-1L, FocusOnItemEvent.ItemType.ZONE))
        }

    fun changeGroupExpandingState(item: ExpandableListItem.GroupItem<GroupOfZone, Geozone>) {
        listStateHolder.changeLocalExpandedState(item)
    }

    fun onGroupSelectionChange(item: ExpandableListItem.GroupItem<GroupOfZone, Geozone>) =
        intent(Dispatchers.IO) {
            // NONE or SEMI selects every geofence in the group and FULL clears them all, so a
            // partly selected group becomes fully selected on the first tap.
            val isSelectAll = when (item.group.selectionState) {
                SelectionState.NONE, SelectionState.SEMI -> true
                SelectionState.FULL -> false
            }

            // Only the query's value at tap time is passed, so editing the query later does not
            // redo this change.
            cacheStore.setGroupGeozonesSelected(
                item.group.id,
                geofenceCallback.searchQuery.value,
                isSelectAll
            )

            // Only selecting posts the focus event; clearing a group posts nothing.
            if (isSelectAll) {
                EventBus.getDefault().post(
                    FocusOnItemEvent(-1L, FocusOnItemEvent.ItemType.ZONE)
                )
            }
        }

    private fun observeGroupsWithSearchQuery() = intent(Dispatchers.IO) {
        val geofenceSearchQuery = geofenceCallback.searchQuery
        // A child is kept when its title contains the query, ignoring case, and a null title never
        // matches. For example, the query "park" keeps "Car Park 2" but not "Depot".
        val filteredGroupOfGeofencesFlow: Flow<FilteredItems<GroupOfZone, Geozone>> =
            listStateHolder.state.withFilteredChildItems(geofenceSearchQuery) { queryPredicate, item ->
                item.child.title?.contains(queryPredicate, ignoreCase = true) ?: false
            }

        filteredGroupOfGeofencesFlow.collect { state ->
            val filteredItems = state.filteredItems

            // Both the full list and the filtered list go into state; the full list also feeds
            // allUnitsSelectedState.
            reduceState {
                copy(
                    allItems = state.allItems,
                    filteredItems = filteredItems
                )
            }
        }
    }

    private fun observeGroupOfGeofences() = intent(Dispatchers.IO) {
        cacheStore
            .observeGroupOfZones()
            .collect { groupsOfZones ->
                val items: List<ExpandableListItem.GroupItem<GroupOfZone, Geozone>> = groupsOfZones.map { groupOfZones ->
                    val groupId: String = groupOfZones.id.toString()
                    // Child ids join the group id and the geozone id, so group 5 with zone 12
                    // gives "5_12", and the same zone in two groups gets two distinct ids.
                    val childItems = groupOfZones.units.map { geozone ->
                        ExpandableListItem.ChildItem(
                            id = "${groupOfZones.id}_${geozone.id}",
                            parentId = groupOfZones.id.toString(),
                            child = geozone
                        )
                    }

                    // Every group is built with isExpanded false. The list then goes to
                    // invalidateItemsWithLocalExpansion, on the same holder that
                    // changeGroupExpandingState updates.
                    ExpandableListItem.GroupItem(
                        id = groupId,
                        group = groupOfZones,
                        children = childItems,
                        isExpanded = false
                    )
                }

                listStateHolder.invalidateItemsWithLocalExpansion(items)
            }
    }

    private fun showUnknownError(error: Throwable) = intent {
        sendSideEffect(GroupedGeofencesSideEffect.ShowUnknownError(error = error))
    }

    /**
     * Wraps the work in an intent so it can be called outside a store context. It delegates to the
     * StoreContext extension below, not to itself.
     */
    private fun changeProgressState(isProgress: Boolean) = intent {
        changeProgressState(isProgress)
    }

    private suspend fun StoreContext<GroupedGeofencesState, GroupedGeofencesSideEffect>.changeProgressState(
        isProgress: Boolean
    ) {
        reduceState { copy(isProgress = isProgress) }
    }
}
