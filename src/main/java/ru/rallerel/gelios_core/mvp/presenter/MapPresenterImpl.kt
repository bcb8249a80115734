/*
 * Drives a map screen: it hands out cached streams of the selected units and zones, loads tracks
 * and zone groups, saves zones and follows one unit. Every one-off result goes through deliver, or
 * through focus for focusing, so a result that comes while no view is attached is queued and
 * replayed by onViewAttached. The state (progress flag, followed id, focus flag, queues) is read
 * and changed on the main thread, where Rx results are observed and coroutines run. onStop ends
 * every stream, the event listener and the coroutine scope, so the presenter is not used again
 * after it.
 */
package ru.rallerel.gelios_core.mvp.presenter

import android.content.Context
import android.util.Log
import io.reactivex.Observable
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.cancel
import kotlinx.coroutines.launch
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode
import org.slf4j.Logger
import org.slf4j.LoggerFactory
import ru.rallerel.gelios_core.GeliosException
import ru.rallerel.gelios_core.mvp.events.FocusOnItemEvent
import ru.rallerel.gelios_core.mvp.model.Model
import ru.rallerel.gelios_core.mvp.model.ModelImpl
import ru.rallerel.gelios_core.mvp.model.cache.RoomCacheStore
import ru.rallerel.gelios_core.mvp.model.entity.Geozone
import ru.rallerel.gelios_core.mvp.model.entity.GroupOfZone
import ru.rallerel.gelios_core.mvp.model.entity.Message
import ru.rallerel.gelios_core.mvp.model.entity.UnitModel
import ru.rallerel.gelios_core.mvp.views.MapViewA
import rx.Subscription
import rx.android.schedulers.AndroidSchedulers
import rx.subscriptions.CompositeSubscription
import rx.subscriptions.Subscriptions

/**
 * Listens to FocusOnItemEvent from construction to onStop, so a focus asked for before the view
 * attaches is shown once it does. An id of -1 means all selected items: for zones the map fits
 * them all, for units no single unit is followed any more.
 */
class MapPresenterImpl(context: Context?, private val defaultGroupName: String) : MapPresenter {

    companion object {
        private val logger: Logger = LoggerFactory.getLogger(MapPresenterImpl::class.java)
    }

    /**
     * Main.immediate runs a launched block in place when already on the main thread; SupervisorJob
     * keeps one failed coroutine from cancelling the others. Once cancelled in onStop, new
     * launches here do not run.
     */
    private val viewModelScope = CoroutineScope(Dispatchers.Main.immediate + SupervisorJob())
    private val subscriptions = CompositeSubscription()
    /**
     * Both start unsubscribed, so the unsubscribe calls that come before the first load have no
     * effect.
     */
    private var trackSubscription: Subscription = Subscriptions.unsubscribed()
    private var followSubscription: Subscription = Subscriptions.unsubscribed()
    private val model: Model = ModelImpl.getInstance()
    private val cacheStore: RoomCacheStore = RoomCacheStore.getInstance()
    private var view: MapViewA? = null
    /**
     * Kept even while detached, so a view attached in the middle of a load still shows the
     * progress.
     */
    private var inProgress = false
    private var followingId = -1L
    private var focusOnUnitUpdates = false

    /**
     * Results kept until a view attaches, in the order they came; of the focus requests only the
     * latest is kept.
     */
    private val pending = mutableListOf<(MapViewA) -> Unit>()
    private var pendingFocus: ((MapViewA) -> Unit)? = null

    init {
        EventBus.getDefault().register(this)
    }

    override fun onViewAttached(view: MapViewA) {
        this.view = view
        // Progress first, then queued results in arrival order, then the focus last, so focusing
        // happens after a queued track or group list is shown.
        view.showProgress(inProgress)
        pending.forEach { it(view) }
        pending.clear()
        pendingFocus?.invoke(view)
        pendingFocus = null
    }

    override fun onViewDetached() {
        // Running requests go on; their results queue in pending until the next view attaches.
        view = null
    }

    override fun getUnitsObservable(): Observable<List<UnitModel>> = cacheStore.observeAllSelectedUnits()

    override fun getGeoZoneObservable(): Observable<List<Geozone>> = cacheStore.observeAllSelectedGeozones()

    override fun getFollowingList(): Long = followingId

    override fun clearFollowingList() {
        followingId = -1L
        // With followingId at -1, followUnit only ends the current follow.
        followUnit()
    }

    override fun setFocusOnUnitUpdates(focus: Boolean) {
        focusOnUnitUpdates = focus
        followUnit()
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onMessageEvent(event: FocusOnItemEvent) {
        val id = event.id
        viewModelScope.launch {
            when (event.type) {
                FocusOnItemEvent.ItemType.UNIT -> {
                    // Set for -1 too, so a focus on all units ends following.
                    followingId = id
                    followUnit()
                    if (id >= 0) {
                        // A unit that is not cached is not focused.
                        val unit = cacheStore.getUnit(id) ?: return@launch
                        // Zooms and opens the info card once; later updates from followUnit focus
                        // without opening the card.
                        focus { it.focusUnits(listOf(unit), true, true) }
                    }
                }

                FocusOnItemEvent.ItemType.ZONE -> if (id >= 0) {
                    val zone = cacheStore.getGeozone(id) ?: return@launch
                    focus { it.focusZone(listOf(zone), true) }
                } else {
                    val zones = cacheStore.getAllSelectedGeozones()
                    // Fits all the selected zones without opening an info card.
                    focus { it.focusZone(zones, false) }
                }
            }
        }
    }

    override fun loadTrack(unitId: Long, timeFrom: Long, timeTo: Long) {
        // A new track replaces the one still loading.
        trackSubscription.unsubscribe()
        setProgress(true)
        // The points come page by page from the messages, the parkings, stops and fuel from the
        // trip info.
        trackSubscription = model.getMessagesPaged(unitId, timeFrom, timeTo)
            .reduce(mutableListOf<Message>()) { points, page -> points.apply { addAll(page) } }
            .zipWith(model.getTrackInfo(unitId, timeFrom, timeTo)) { points, track -> track.apply { this.points = points } }
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe({ track ->
                deliver { it.showTrack(track) }
            }, { onError(it) }, {
                // Comes after the single zipped emission; on error, onError clears the progress
                // instead.
                setProgress(false)
            })
    }

    override fun addNewZone(zone: Geozone?, groupIds: List<Long>) {
        // A null zone is dropped before any progress is shown.
        zone ?: return
        saveZone(model.addGeozone(zone, groupIds))
    }

    override fun editGeozone(zone: Geozone?, groupIds: List<Long>) {
        zone ?: return
        // Turns the edit result into the same shape as an add result, a zone id string, so
        // saveZone handles both; a false result becomes an error and the view gets showError
        // instead of addZoneCompleted.
        saveZone(model.editGeozone(zone, groupIds).map { edited ->
            if (!edited) throw GeliosException(999, "Geozone was not edited")
            zone.id.toString()
        })
    }

    override fun getZoneGroups(groupIds: Array<Long>) {
        subscriptions.add(model.getGroupOfZone(groupIds)
            .map { groups -> groups.map { it.withDefaultTitle() } }
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe({ groups ->
                deliver { it.setGroupOfZones(groups) }
            }, { onError(it) }))
    }

    override fun getZoneGroups(zoneId: Long) {
        viewModelScope.launch {
            // Read from the cache rather than the server.
            val groups = cacheStore.getGroupsOfZoneByGeozoneId(zoneId).map { it.withDefaultTitle() }
            deliver { it.setGroupOfZones(groups) }
        }
    }

    override fun getZoneGroupList() {
        subscriptions.add(model.getGroupOfZone("")
            .map { groups -> groups.map { it.withDefaultTitle() } }
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe({ groups ->
                deliver { it.showZoneGroups(groups) }
            }, { onError(it) }))
    }

    override fun onStop() {
        EventBus.getDefault().unregister(this)
        trackSubscription.unsubscribe()
        followSubscription.unsubscribe()
        subscriptions.unsubscribe()
        viewModelScope.cancel()
        view = null
    }

    /**
     * Sends the zone, then reloads the zone groups and zones into the cache before the view
     * hears of the zone's id.
     */
    private fun saveZone(request: rx.Observable<String>) {
        setProgress(true)
        // toList waits for the whole group reload to finish before the zone id is passed on; an
        // error from either request goes to onError.
        subscriptions.add(request
            .concatMap { zoneId -> model.updateGroupOfZone().toList().map { zoneId } }
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe({ zoneId ->
                deliver { it.addZoneCompleted(zoneId) }
            }, { onError(it) }, {
                setProgress(false)
            }))
    }

    /**
     * While focusing on unit updates is on, every update of the followed unit focuses the map on
     * it. Updates that come while no view is attached are dropped.
     */
    private fun followUnit() {
        followSubscription.unsubscribe()
        // Following needs both the focus switch on and a unit chosen.
        if (!focusOnUnitUpdates || followingId < 0) return
        followSubscription = model.getUnit(followingId)
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe({ unit ->
                view?.focusUnits(listOf(unit), true, false)
            }, {
                // An error only logs and ends the follow until followUnit is called again.
                logger.error(Log.getStackTraceString(it))
            })
    }

    /**
     * The group with id 0 takes defaultGroupName; copy leaves the group it came from unchanged.
     */
    private fun GroupOfZone.withDefaultTitle() = if (id == 0L) copy(title = defaultGroupName) else this

    private fun deliver(action: (MapViewA) -> Unit) {
        // Runs at once with a view, else queues the action for onViewAttached.
        view?.let(action) ?: pending.add(action)
    }

    private fun focus(action: (MapViewA) -> Unit) {
        // Replaces any earlier pending focus, so only the latest focus request reaches the next
        // view.
        view?.let(action) ?: run { pendingFocus = action }
    }

    private fun setProgress(show: Boolean) {
        inProgress = show
        view?.showProgress(show)
    }

    private fun onError(e: Throwable) {
        // Ends the progress too, so a failed track or zone save does not leave the spinner on.
        logger.error(Log.getStackTraceString(e))
        setProgress(false)
        deliver { it.showError(e) }
    }
}
