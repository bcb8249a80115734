/*
 * Holds the state of the sheet for one geofence. On creation it reads the geozone and its first
 * group's title from the Room cache into state, showing progress meanwhile. Deleting goes through
 * the model's Rx call, which clears progress and then either posts a DeleteZoneEvent on the
 * EventBus or sends an error side effect; focusing posts a FocusOnItemEvent. Rx subscriptions are
 * kept in one composite so they are dropped when the view model is cleared.
 */
package ru.rallerel.gelios.ui.newscreens.geofencesheet.main

import kotlinx.coroutines.Job
import org.greenrobot.eventbus.EventBus
import rx.Subscription
import rx.android.schedulers.AndroidSchedulers
import rx.subscriptions.CompositeSubscription
import ru.rallerel.gelios.mvi.MviViewModel
import ru.rallerel.gelios.mvi.extensions.intent
import ru.rallerel.gelios.mvi.extensions.sendSideEffect
import ru.rallerel.gelios.mvi.store.StoreContext
import ru.rallerel.gelios.ui.events.DeleteZoneEvent
import ru.rallerel.gelios.ui.newscreens.geofencesheet.main.model.GeofenceSheetMainSideEffect
import ru.rallerel.gelios.ui.newscreens.geofencesheet.main.model.GeofenceSheetMainState
import ru.rallerel.gelios_core.mvp.events.FocusOnItemEvent
import ru.rallerel.gelios_core.mvp.model.ModelImpl
import ru.rallerel.gelios_core.mvp.model.cache.RoomCacheStore
import ru.rallerel.gelios_core.mvp.model.entity.Geozone
import ru.rallerel.gelios_core.mvp.model.entity.GroupOfZone

class GeofenceSheetMainViewModel(
    private val geofenceId: Long
) : MviViewModel<GeofenceSheetMainState, GeofenceSheetMainSideEffect>() {

    override val initialState: GeofenceSheetMainState = GeofenceSheetMainState()

    private val cacheStore: RoomCacheStore = RoomCacheStore.getInstance()
    private val model: ModelImpl = ModelImpl.getInstance()
    private val eventBus = EventBus.getDefault()
    private var compositeSubscription = CompositeSubscription()

    init { loadGeofenceInfo() }

    override fun onCleared() {
        // Unsubscribes pending deletes so their callbacks no longer run after the view model is
        // gone.
        compositeSubscription.clear()
        super.onCleared()
    }

    private fun loadGeofenceInfo(): Job = intent {
        changeProgressState(true)

        // Clears progress and returns if the geozone is not in the cache.
        val geofence: Geozone = cacheStore.getGeozone(geofenceId) ?: run {
            changeProgressState(false)
            return@intent
        }
        val group: GroupOfZone? = cacheStore.getGroupsOfZoneByGeozoneId(geofenceId).firstOrNull()
        // Falls back to an empty title when the geozone belongs to no group.
        val type = group?.title ?: ""

        reduceState { state ->
            state.copy(isProgress = false, geofence = geofence, geofenceGroup = type)
        }
    }

    fun deleteGeofence() {
        changeProgressState(true)

        val subscription: Subscription = model.deleteZone(geofenceId)
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe ({
                changeProgressState(false)
                eventBus.post(DeleteZoneEvent(geofenceId))
            }, {
                changeProgressState(false)
                sendSideEffect(GeofenceSheetMainSideEffect.ShowUnknownError(it))
            })

        compositeSubscription.add(subscription)
    }

    /**
     * Wraps the progress update in its own intent so that non-suspending code, such as
     * deleteGeofence and its Rx callbacks, can set the flag.
     */
    private fun changeProgressState(isProgress: Boolean): Job = intent {
        changeProgressState(isProgress)
    }

    /**
     * Uses the id passed in, not the one the view model was created for.
     */
    fun focusOnGeofence(geofenceId: Long) {
        eventBus.post(FocusOnItemEvent(geofenceId, FocusOnItemEvent.ItemType.ZONE))
    }

    private suspend fun StoreContext<GeofenceSheetMainState, GeofenceSheetMainSideEffect>.changeProgressState(isProgress: Boolean) {
        reduceState { state ->
            state.copy(isProgress = isProgress)
        }
    }
}
