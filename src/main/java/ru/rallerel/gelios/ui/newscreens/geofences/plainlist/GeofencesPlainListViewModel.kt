/*
 * Backs a flat, searchable list of geofences. Geozone groups read from the Room cache are wrapped
 * as expandable group and child items and passed to an expandable state holder. A second coroutine
 * combines that holder's state with the shared search query and reduces flattened child lists into
 * screen state. refreshGeofences asks the model to update groups over Rx, toggling the progress
 * flag and reporting failures as a side effect. Clicking or toggling a geozone writes its
 * selection to the cache and posts a focus event on EventBus.
 */
package ru.rallerel.gelios.ui.newscreens.geofences.plainlist

import androidx.lifecycle.viewModelScope
import kotlinx.coroutines.Dispatchers
import org.greenrobot.eventbus.EventBus
import ru.rallerel.gelios.mvi.MviViewModel
import ru.rallerel.gelios.mvi.extensions.intent
import ru.rallerel.gelios.mvi.store.StoreContext
import ru.rallerel.gelios.ui.newscreens.geofences.main.GeofenceCallback
import ru.rallerel.gelios.ui.newscreens.geofences.plainlist.model.GeofencesPlainListSideEffect
import ru.rallerel.gelios.ui.newscreens.geofences.plainlist.model.GeofencesPlainListState
import ru.rallerel.gelios_core.mvp.events.FocusOnItemEvent
import ru.rallerel.gelios_core.mvp.model.ModelImpl
import ru.rallerel.gelios_core.mvp.model.cache.RoomCacheStore
import ru.rallerel.gelios_core.mvp.model.entity.Geozone
import ru.rallerel.gelios_core.mvp.model.entity.GroupOfZone
import rx.schedulers.Schedulers
import rx.subscriptions.CompositeSubscription
import soft.gelios.expandableadapter.base.BaseExpandableStateHolder
import soft.gelios.expandableadapter.base.ExpandableListItem
import soft.gelios.expandableadapter.base.withFilteredChildItems

class GeofencesPlainListViewModel(
    private val geofenceCallback: GeofenceCallback
) : MviViewModel<GeofencesPlainListState, GeofencesPlainListSideEffect>() {

    /**
     * The first search filter is taken from the callback's current query, so state starts in line
     * with any text already entered.
     */
    override val initialState: GeofencesPlainListState = GeofencesPlainListState(
        searchQueryFilter = geofenceCallback.searchQuery.value
    )

    private val cacheStore = RoomCacheStore.getInstance()
    private val model = ModelImpl.getInstance()

    /**
     * observeGroupOfGeofences writes group items into this holder and observeGroupsWithSearchQuery
     * reads its state.
     */
    private val listStateHolder = BaseExpandableStateHolder<GroupOfZone, Geozone>(viewModelScope)
    /**
     * Gathers refresh subscriptions so onCleared can cancel any still running.
     */
    private val compositeSubscription = CompositeSubscription()

    init {
        observeGroupOfGeofences()
        observeGroupsWithSearchQuery()
        refreshGeofences()
    }

    override fun onCleared() {
        super.onCleared()
        // Unsubscribes pending updates so their success or error callbacks stop reaching this view
        // model.
        compositeSubscription.clear()
    }

    fun refreshGeofences() {
        // Progress turns on as soon as refresh is called; both the success and error handlers turn
        // it off, so the flag ends false either way.
        changeProgressState(true)
        compositeSubscription.add(
            model.updateGroupOfZone()
                .doOnSubscribe { changeProgressState(true) }
                .observeOn(Schedulers.computation())
                .subscribe(
                    { changeProgressState(false) },
                    {
                        // The error side effect is sent before progress is cleared.
                        showUnknownError(it)
                        changeProgressState(false)
                    })
        )
    }

    fun onGeofenceClicked(
        item: ExpandableListItem.ChildItem<GroupOfZone, Geozone>
    ) = intent(Dispatchers.IO) {
        val geozoneId = item.child.id
        // A click only ever sets selection to true, then focuses the map on this zone and switches
        // to the map tab.
        cacheStore.setGeozoneSelected(geozoneId, true)

        EventBus.getDefault().post(FocusOnItemEvent(geozoneId, FocusOnItemEvent.ItemType.ZONE))
        sendSideEffect(GeofencesPlainListSideEffect.OpenMapTab)
    }

    fun onGeofenceSelectionChange(
        item: ExpandableListItem.ChildItem<GroupOfZone, Geozone>
    ) = intent(Dispatchers.IO) {
        val geozoneId = item.child.id
        // If the geozone is not in the cache, nothing is toggled and no event is posted.
        val cacheItem = cacheStore.getGeozone(geozoneId) ?: return@intent

        cacheStore.setGeozoneSelected(geozoneId, !cacheItem.isSelected)
        // Posts a zone focus event with id -1 instead of the geozone id.
        EventBus.getDefault().post(FocusOnItemEvent(-1, FocusOnItemEvent.ItemType.ZONE))
    }

    private fun observeGroupsWithSearchQuery() = intent(Dispatchers.IO) {
        // Matching is a case-insensitive substring test on the title, e.g. query "park" matches
        // "Car Park"; a null title never matches.
        listStateHolder.state.withFilteredChildItems(
            queryFlow = geofenceCallback.searchQuery, filterPredicate = { query, item ->
                item.child.title?.contains(query, true) == true
            }).collect { items ->
            reduceState {
                copy(
                    allItems = items.allItems.toChildItemsList(),
                    filteredItems = items.filteredItems.toChildItemsList()
                )
            }
        }
    }

    // Flattens groups into their child items, keeping one item per geozone id.
    private fun List<ExpandableListItem<GroupOfZone, Geozone>>.toChildItemsList() =
        flatMap { item ->
            when (item) {
                is ExpandableListItem.ChildItem -> listOf(item)
                is ExpandableListItem.GroupItem -> item.childItems
            }
        }.distinctBy { it.child.id }

    /**
     * Child ids join group and geozone ids, e.g. group 3 and geozone 7 give "3_7", so a geozone in
     * two groups yields two items, which toChildItemsList later reduces to one by geozone id.
     */
    private fun observeGroupOfGeofences() = intent(Dispatchers.IO) {
        cacheStore.observeGroupOfZones().collect { groups ->
            val items = groups.map { group ->
                ExpandableListItem.GroupItem(
                    id = group.id.toString(),
                    parentItem = group,
                    childItems = group.units.map { geozone ->
                        ExpandableListItem.ChildItem(
                            id = "${group.id}_${geozone.id}",
                            parentId = group.id.toString(),
                            child = geozone
                        )
                    },
                    isExpanded = false)
            }

            // Each cache emission rebuilds every group with isExpanded false and hands the whole
            // list to the holder.
            listStateHolder.invalidateItemsWithLocalExpansion(items)
        }
    }

    private fun showUnknownError(it: Throwable) = intent {
        sendSideEffect(GeofencesPlainListSideEffect.ShowUnknownError(it))
    }

    private fun changeProgressState(isProgress: Boolean) = intent {
        // Wraps the suspend overload in an intent so non-suspending callers, such as the Rx
        // callbacks, can change progress.
        changeProgressState(intent = this, isProgress = isProgress)
    }

    private suspend fun changeProgressState(
        intent: StoreContext<GeofencesPlainListState, GeofencesPlainListSideEffect>,
        isProgress: Boolean
    ) = intent.reduceState { copy(isProgress = isProgress) }

}
