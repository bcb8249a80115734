/*
 * Serves a picker of unit groups and zone groups. Lists are read from the cache inside the scope
 * and passed to the view together with the current user, and selection changes are written to the
 * cache in the same scope. Refreshes update from the server through the model and then read the
 * cache again. The user is kept current by collecting the cache's user stream from construction
 * until onStop cancels the scope. Only refreshes hold an Rx subscription, so a new refresh cancels
 * the one still running.
 */
package ru.rallerel.gelios_core.mvp.presenter

import android.util.Log
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.cancel
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import org.slf4j.Logger
import org.slf4j.LoggerFactory
import ru.rallerel.gelios_core.mvp.model.Model
import ru.rallerel.gelios_core.mvp.model.ModelImpl
import ru.rallerel.gelios_core.mvp.model.PreferencesModel
import ru.rallerel.gelios_core.mvp.model.cache.RoomCacheStore
import ru.rallerel.gelios_core.mvp.model.entity.User
import ru.rallerel.gelios_core.mvp.views.SelectUnitsView
import rx.Observable
import rx.Subscription
import rx.android.schedulers.AndroidSchedulers
import rx.subscriptions.Subscriptions

/**
 * Picker presenter for unit groups and zone groups, read from the cache. The view's item type
 * must match what it asks for: UnitsGroup for onGetGroups and onGetUnits, GroupOfZone for
 * onGetZones.
 */
class SelectUnitsPresenterImpl(private val view: SelectUnitsView<*>) : SelectUnitsAndZonePresenter {

    companion object {
        private val logger: Logger = LoggerFactory.getLogger(SelectUnitsPresenterImpl::class.java)
    }

    /**
     * The SupervisorJob keeps one failing launch from cancelling the others, including the user
     * collection started in init.
     */
    private val viewModelScope = CoroutineScope(Dispatchers.Main.immediate + SupervisorJob())
    private var subscription: Subscription = Subscriptions.empty()
    private val model: Model = ModelImpl.getInstance()
    private val cacheStore: RoomCacheStore = RoomCacheStore.getInstance()
    private val settings: PreferencesModel = PreferencesModel.getInstance()
    /**
     * A default User until the cache stream first emits; lists shown before that carry the
     * default.
     */
    private var user = User()
    /**
     * The last group filter, so a refresh shows the list as it was filtered.
     */
    private var groupsFilter = ""

    init {
        viewModelScope.launch {
            // Collects until the scope is cancelled in onStop.
            cacheStore.observeCurrentUser().collect { user = it }
        }
    }

    override fun onGetGroups(filter: String) {
        // Saved before the read starts, so a later refresh uses it even if this read is cancelled.
        groupsFilter = filter
        viewModelScope.launch {
            show(cacheStore.getFilteredUnitsGroups(filter))
        }
    }

    override fun onGetUnits() {
        // Also resets the saved filter: after onGetGroups("car"), onGetUnits makes the next
        // refresh show every group.
        onGetGroups("")
    }

    override fun onGetZones() {
        viewModelScope.launch {
            // Zone groups are read on the IO dispatcher; unit groups come from a suspending call
            // on the main dispatcher.
            show(withContext(Dispatchers.IO) { cacheStore.getGroupOfZones("") })
        }
    }

    override fun onUpdateUnits() {
        refresh(model.updateGroupsAndUnits()) { onGetGroups(groupsFilter) }
    }

    override fun onUpdateZones() {
        refresh(model.updateGroupOfZone()) { onGetZones() }
    }

    override fun setUnitSelected(itemId: Long) {
        // Only selects; deselecting a single unit goes through setUnitSelectedInvert.
        viewModelScope.launch { cacheStore.setUnitSelected(itemId, true) }
    }

    override fun setZoneSelected(itemId: Long) {
        viewModelScope.launch { cacheStore.setGeozoneSelected(itemId, true) }
    }

    override fun setUnitGroupSelected(groupId: Long, filter: String, state: Boolean) {
        viewModelScope.launch { cacheStore.setGroupUnitsSelected(groupId, filter, state) }
    }

    override fun setZoneGroupSelected(groupId: Long, filter: String, state: Boolean) {
        viewModelScope.launch { cacheStore.setGroupGeozonesSelected(groupId, filter, state) }
    }

    override fun setUnitSelectedInvert(itemId: Long) {
        viewModelScope.launch {
            // An id that is not cached changes nothing.
            cacheStore.getUnit(itemId)?.let { cacheStore.setUnitSelected(itemId, !it.isSelected) }
        }
    }

    override fun setZoneSelectedInvert(itemId: Long) {
        viewModelScope.launch {
            // Flips the cached state of the zone, and a zone that is not cached is left alone.
            cacheStore.getGeozone(itemId)?.let { cacheStore.setGeozoneSelected(itemId, !it.isSelected) }
        }
    }

    override fun setUnitSelectedAll(state: Boolean) {
        // The setting also decides whether units loaded later start selected.
        settings.setSelectAllUnits(state)
        viewModelScope.launch { cacheStore.setAllUnitsSelected(state) }
    }

    override fun setZoneSelectedAll(state: Boolean) {
        // The setting is written at once, before the cache update that runs in the scope.
        settings.setSelectAllZones(state)
        viewModelScope.launch { cacheStore.setAllGeozonesSelected(state) }
    }

    override fun onStop() {
        if (!subscription.isUnsubscribed) {
            subscription.unsubscribe()
        }
        // The whole scope is cancelled, so any launch made after onStop never runs and this
        // presenter is not reusable.
        viewModelScope.cancel()
    }

    @Suppress("UNCHECKED_CAST")
    private fun <T> show(data: List<T>) {
        (view as SelectUnitsView<T>).showData(data, user)
    }

    /**
     * Reloads from the server with the refresh indicator shown, then shows the list again.
     */
    private fun refresh(update: Observable<Int>, reload: () -> Unit) {
        if (!subscription.isUnsubscribed) {
            subscription.unsubscribe()
        }
        // The indicator and the button stay in this state until the update ends, and both error
        // and completion restore them.
        view.showRefreshData(true)
        view.enableButton(false)
        // The counts the update emits are ignored; only its end matters.
        subscription = update
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe({}, {
                logger.error(Log.getStackTraceString(it))
                view.showRefreshData(false)
                view.enableButton(true)
                view.showError(it)
            }, {
                view.showRefreshData(false)
                view.enableButton(true)
                // The list is read again only on completion; after an error the view keeps the
                // list it had.
                reload()
            })
    }
}
