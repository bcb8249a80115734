/*
 * Backs the monitoring list of unit groups by mirroring the cached user and groups from
 * RoomCacheStore into MonitoringState. Groups become expandable group and child items in
 * listStateHolder. Those children are re-filtered whenever the search text or connection filter
 * held in two StateFlows changes. Selection intents write to the cache on the IO dispatcher and
 * post FocusOnItemEvent on the EventBus. refreshItems runs an Rx request that toggles isProgress
 * and is tracked in a CompositeSubscription cleared in onCleared.
 */
package ru.rallerel.gelios.ui.newscreens.monitoring

import androidx.lifecycle.viewModelScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.combine
import kotlinx.coroutines.flow.flowOn
import kotlinx.coroutines.flow.launchIn
import kotlinx.coroutines.flow.onEach
import org.greenrobot.eventbus.EventBus
import ru.rallerel.gelios.mvi.MviViewModel
import ru.rallerel.gelios.mvi.extensions.intent
import ru.rallerel.gelios.mvi.extensions.sendSideEffect
import ru.rallerel.gelios.mvi.store.StoreContext
import ru.rallerel.gelios.ui.newscreens.monitoring.model.MonitoringSideEffect
import ru.rallerel.gelios.ui.newscreens.monitoring.model.MonitoringState
import ru.rallerel.gelios_core.mvp.events.FocusOnItemEvent
import ru.rallerel.gelios_core.mvp.events.UnitConnectionState
import ru.rallerel.gelios_core.mvp.model.ModelImpl
import ru.rallerel.gelios_core.mvp.model.PreferencesModel
import ru.rallerel.gelios_core.mvp.model.cache.RoomCacheStore
import ru.rallerel.gelios_core.mvp.model.entity.SelectionState
import ru.rallerel.gelios_core.mvp.model.entity.UnitModel
import ru.rallerel.gelios_core.mvp.model.entity.UnitsGroup
import rx.Subscription
import rx.schedulers.Schedulers
import rx.subscriptions.CompositeSubscription
import rx.Observable
import soft.gelios.expandableadapter.base.BaseExpandableStateHolder
import soft.gelios.expandableadapter.base.ExpandableListItem
import soft.gelios.expandableadapter.base.withFilteredChildItems

@Suppress("EXPERIMENTAL_API_USAGE")
class MonitoringViewModel : MviViewModel<MonitoringState, MonitoringSideEffect>() {

    override val initialState = MonitoringState()

    private val modelImpl: ModelImpl by lazy { ModelImpl.getInstance() }
    internal val cacheStore: RoomCacheStore by lazy { RoomCacheStore.getInstance() }
    private val prefsSettings: PreferencesModel by lazy { PreferencesModel.getInstance() }
    internal val eventBus: EventBus by lazy { EventBus.getDefault() }
    private val compositeSubscription: CompositeSubscription by lazy { CompositeSubscription() }
    /**
     * Keeps the latest refresh subscription so a repeated refreshItems call can drop it from the
     * composite before starting another.
     */
    private var subscriptionUnitUpdate: Subscription? = null

    /** Searching */
    private val searchQueryFlow: MutableStateFlow<String> = MutableStateFlow("")
    /**
     * The initial DISABLED value matches neither connection branch in isUnitPassedFilters, so
     * units are then filtered by stub flag and name only.
     */
    private val unitConnectionStateFlow: MutableStateFlow<UnitConnectionState> = MutableStateFlow(UnitConnectionState.DISABLED)

    /**
     * Declared before init, so it already exists when observeGroupsWithSearchQuery reads its
     * state.
     */
    val listStateHolder = BaseExpandableStateHolder<UnitsGroup, UnitModel>(viewModelScope)


    init {
        observeUser()
        observeUnitGroups()
        observeGroupsWithSearchQuery()
    }

    /**
     * Only the Rx refresh is unsubscribed here; the flows launched in viewModelScope end with that
     * scope.
     */
    override fun onCleared() {
        compositeSubscription.clear()
        super.onCleared()
    }

    /**
     * Intents
     * */
    fun showConnectionFilterDialog() = intent {
        sendSideEffect(MonitoringSideEffect.ShowConnectionFilterDialog(state.connectionFilterState))
    }

    fun setConnectionFilterState(filterState: UnitConnectionState) = intent {
        reduceState { copy(connectionFilterState = filterState) }
        // The state copy is for the UI, while the flow value is what makes
        // observeGroupsWithSearchQuery recompute the filtered items.
        unitConnectionStateFlow.value = filterState
    }

    fun setFilterBySearch(searchQuery: String) = intent {
        reduceState { copy(searchQueryFilter = searchQuery) }
        searchQueryFlow.value = searchQuery
    }

    fun refreshItems() {
        // CompositeSubscription.remove also unsubscribes, so a refresh still running is abandoned
        // rather than left to finish alongside the new one.
        subscriptionUnitUpdate?.run {
            compositeSubscription.remove(this)
        }
        // zip emits once both the group update and the profile load have emitted, and the combined
        // value is discarded.
        subscriptionUnitUpdate =
                Observable.zip(modelImpl.updateGroupsAndUnits(), modelImpl.loadProfile()) { _, _ -> }
                        .observeOn(Schedulers.computation())
                        .doOnSubscribe { changeProgressState(true) }
                        .subscribe({
                            changeProgressState(false)
                        }, { throwable ->
                            changeProgressState(false)
                            // A failure in either source clears progress and hands the throwable
                            // to the UI as a side effect.
                            sendSideEffect(MonitoringSideEffect.ShowUnknownError(throwable))
                        })
        compositeSubscription.add(subscriptionUnitUpdate!!)
    }

    /**
     * Lets the non-suspending Rx callbacks reach the store by launching an intent; inside it, the
     * call resolves to the suspend StoreContext extension below because that receiver is nearer.
     */
    private fun changeProgressState(isProgress: Boolean) = intent {
        changeProgressState(isProgress)
    }

    private suspend fun StoreContext<MonitoringState, MonitoringSideEffect>.changeProgressState(isProgress: Boolean) {
        reduceState {
            copy(isProgress = isProgress)
        }
    }

    fun setGroupSelected(unitsGroup: ExpandableListItem.GroupItem<UnitsGroup, UnitModel>) = intent(Dispatchers.IO) {
        // A fully selected group is cleared, while a partly selected or unselected group is fully
        // selected.
        val isSelected = when (unitsGroup.group.selectionState) {
            SelectionState.FULL -> false
            else -> true
        }
        val groupId = unitsGroup.group.id
        // The current search text goes to the cache together with the group id.
        val filterString = state.searchQueryFilter
        cacheStore.setGroupUnitsSelected(groupId, filterString, isSelected)
        if (isSelected) {
            // Posted only when selecting, with -1L as the id instead of a particular unit.
            eventBus.post(FocusOnItemEvent(-1L, FocusOnItemEvent.ItemType.UNIT))
        }
    }

    /**
     * A click only ever selects the unit, never deselects it, then switches to the map tab and
     * focuses on that unit id.
     */
    fun setUnitClicked(itemId: Long) = intent(Dispatchers.IO) {
        cacheStore.setUnitSelected(itemId, true)
        sendSideEffect(MonitoringSideEffect.OpenMapTab)
        eventBus.post(FocusOnItemEvent(itemId, FocusOnItemEvent.ItemType.UNIT))
    }

    fun setUnitSelectedInvert(itemId: Long) = intent(Dispatchers.IO) {
        // For an id missing from the cache nothing is toggled, but the focus event below is still
        // posted.
        cacheStore.getUnit(itemId)?.let {
            cacheStore.setUnitSelected(itemId, !it.isSelected)
        }
        eventBus.post(FocusOnItemEvent(-1L, FocusOnItemEvent.ItemType.UNIT))
    }

    fun changeExpandCollapseState(unitsGroup: ExpandableListItem.GroupItem<UnitsGroup, UnitModel>) = intent {
        listStateHolder.changeLocalExpandedState(unitsGroup)
    }

    /**
     * Progress is raised around the preference write and the cache update, and the preference is
     * stored first.
     */
    fun setUnitSelectedAll(state: Boolean) = intent(Dispatchers.IO) {
        changeProgressState(true)
        prefsSettings.selectAllUnits = state
        cacheStore.setAllUnitsSelected(state)
        if (state) {
            eventBus.post(FocusOnItemEvent(-1L, FocusOnItemEvent.ItemType.UNIT))
        }
        changeProgressState(false)
    }

    /**
     * Internal
     * */
    private fun observeUser() = intent {
        // collect suspends for as long as the user flow lives, keeping this intent running.
        cacheStore.observeCurrentUser()
                .collect { user ->
                    reduceState { copy(user = user) }
                }
    }

    private fun observeUnitGroups() = intent {
        // The flow is launched in viewModelScope, so this intent returns as soon as collection is
        // started.
        cacheStore.observeAllGroups()
                .onEach { groups ->
                    listStateHolder.apply {
                        val groupsItems = buildList {
                            // Child ids join group and unit ids, for example group 5 with unit 12
                            // gives "5_12" with parent id "5".
                            groups.forEach { group ->
                                val childItems = group.units.map { unit ->
                                    ExpandableListItem.ChildItem<UnitsGroup, UnitModel>(
                                            stableId = "${group.id}_${unit.id}",
                                            child = unit,
                                            parentStableId = group.id.toString(),
                                    )
                                }

                                // Items are built collapsed; expansion toggled through
                                // changeExpandCollapseState is held by listStateHolder, not by
                                // these items.
                                ExpandableListItem.GroupItem<UnitsGroup, UnitModel>(
                                        stableId = group.id.toString(),
                                        group = group,
                                        childItems = childItems,
                                        isExpanded = false
                                ).also {
                                    add(it)
                                }
                            }
                        }
                        invalidateItemsWithLocalExpansion(groupsItems)
                    }
                }
                .flowOn(Dispatchers.Default)
                .launchIn(viewModelScope)
    }

    private fun observeGroupsWithSearchQuery() = intent(Dispatchers.IO) {
        // The holder's state is read once, and filtering is then driven by the combined flow.
        val firstState = listStateHolder.state

        // Each emission of either flow re-runs the predicate over every child with the newest pair
        // of search text and connection filter.
        firstState.withFilteredChildItems(
                combine(searchQueryFlow, unitConnectionStateFlow) { searchQuery, filterState ->
                    searchQuery to filterState
                }
        ) { (searchQuery, filterState), item ->
            isUnitPassedFilters(item.child, searchQuery, filterState)
        }.collect { groups ->
            reduceState { copy(allItems = groups.allItems, filteredItems = groups.filteredItems) }
        }
    }


    /* Logic */
    private fun isUnitPassedFilters(item: UnitModel, searchQuery: String, connectionState: UnitConnectionState): Boolean {
        // Null when the unit has no last message, which counts as disconnected in both branches
        // below.
        val lastMessageTime = item.lastMessage?.time
        return when {
            // Stub units are never shown, whatever the filters.
            item.isStub -> false
            // Matching ignores case, and an empty query matches every name.
            !item.name.contains(searchQuery, true) -> false
            // With now at 10000 s the limit is 6400 s, so a message at 6000 s drops the unit under
            // CONNECTED and keeps it under DISCONNECTED.
            connectionState == UnitConnectionState.CONNECTED && if (lastMessageTime == null || lastMessageTime < getMinAvailableTime()) true else false -> false
            connectionState == UnitConnectionState.DISCONNECTED && if (lastMessageTime == null || lastMessageTime < getMinAvailableTime()) false else true -> false
            else -> true
        }

    }

    /** Unix time in seconds before which a unit's last message counts as disconnected. */
    private fun getMinAvailableTime(): Long {
        // 3600 seconds, one hour.
        val durationLimit: Long = 3600
        // Converts the millisecond clock to seconds before subtracting, to match lastMessage time
        // in seconds.
        return System.currentTimeMillis() / 1000 - durationLimit
    }
}
