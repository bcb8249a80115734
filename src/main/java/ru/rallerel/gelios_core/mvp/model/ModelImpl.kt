/*
 * Keeps a local cache of fleet data in step with the server and exposes both as RxJava 1 streams.
 * Reads mostly come from cacheStore on the io scheduler. Refreshes fetch from apiHelper and write
 * into the cache with a timestamp, and some then drop rows older than that stamp. The units sync
 * is a hot pipeline that is started by timer ticks or updateUnits calls through
 * unitUpdatePublisher, is gated by syncReady, pages units 100 at a time and reports percent
 * progress through unitSourcePublisher. The companion's init must run before getInstance, because
 * the constructor reads sLoginManager and starts the sync at once.
 */
package ru.rallerel.gelios_core.mvp.model

import android.content.Context
import android.util.Pair

import java.util.concurrent.TimeUnit

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.sync.Mutex

import org.slf4j.Logger
import org.slf4j.LoggerFactory

import ru.rallerel.gelios_core.GeliosException
import ru.rallerel.gelios_core.UnitChronology
import ru.rallerel.gelios_core.api.ApiModule
import ru.rallerel.gelios_core.mvp.UnitUpdater
import ru.rallerel.gelios_core.mvp.model.cache.RoomCacheStore
import ru.rallerel.gelios_core.mvp.model.entity.Command
import ru.rallerel.gelios_core.mvp.model.entity.CommandTemplate
import ru.rallerel.gelios_core.mvp.model.entity.DriverQualityResult
import ru.rallerel.gelios_core.mvp.model.entity.Geozone
import ru.rallerel.gelios_core.mvp.model.entity.GraphData
import ru.rallerel.gelios_core.mvp.model.entity.GroupOfZone
import ru.rallerel.gelios_core.mvp.model.entity.Message
import ru.rallerel.gelios_core.mvp.model.entity.Notification
import ru.rallerel.gelios_core.mvp.model.entity.NotificationSett
import ru.rallerel.gelios_core.mvp.model.entity.ReportTemplate
import ru.rallerel.gelios_core.mvp.model.entity.SensorInfo
import ru.rallerel.gelios_core.mvp.model.entity.TrackSummary
import ru.rallerel.gelios_core.mvp.model.entity.UnitModel
import ru.rallerel.gelios_core.mvp.model.entity.UnitsGroup
import ru.rallerel.gelios_core.mvp.model.entity.User

import rx.Observable
import rx.Observer
import rx.android.schedulers.AndroidSchedulers
import rx.observables.ConnectableObservable
import rx.schedulers.Schedulers
import rx.subjects.BehaviorSubject
import rx.subjects.PublishSubject
import rx.subscriptions.Subscriptions

/**
 * The constructor is private, so instances come only from getInstance, and building one
 * immediately connects the units pipeline and the refresh timer.
 */
class ModelImpl private constructor() : Model {
    /**
     * These server capability switches and the track page length are set through init; the
     * companion's default object applies until then.
     */
    interface ModelConfigInterface {
        /**
         * Gives the span of one page in getMessagesPaged, in the same units as the timeFrom and
         * timeTo passed there.
         */
        fun getMaxTimeForTrackPage(): Int
        fun isServerSupportEditableZone(): Boolean
        fun isServerSupportMobileNotifications(): Boolean
        fun isServerSupportNewReportTemplate(): Boolean
    }

    /**
     * Writes each page of units to the cache on the io scheduler and passes the pair on unchanged.
     * All pages of one sync share the time taken when compose calls call(), which comes after
     * createIntervalObserverable captures its own timeStamp, so fresh rows are never older than
     * the cleanup cutoff.
     */
    inner class SaveNewUnits : Observable.Transformer<Pair<Int, List<UnitModel>>, Pair<Int, List<UnitModel>>> {
        override fun call(listObservable: Observable<Pair<Int, List<UnitModel>>>): Observable<Pair<Int, List<UnitModel>>> {
            val time = System.currentTimeMillis()
            return listObservable.observeOn(Schedulers.io()).doOnNext { pair ->
                val list = pair.second
                // A failed cache write or updater call is swallowed, so the page's progress is
                // still emitted.
                try {
                    cacheStore.upsertUnits(list, time)
                    // An open unit sheet shows its unit's newer data.
                    list.forEach(UnitUpdater::unitUpdated)
                } catch (ignored: Exception) {}
            }
        }
    }

    /**
     * requireNotNull throws if init has not set the login manager before the first getInstance.
     */
    private val apiHelper = ApiHelper(ApiModule.getInstance(), requireNotNull(sLoginManager))
    /**
     * updateUnits replaces this subject once it has terminated; it is volatile so that pipeline
     * threads see the new one.
     */
    @Volatile
    // It replays the running sync's last progress, so a caller that joins the sync late still
    // gets a value before its end.
    private var unitSourcePublisher = BehaviorSubject.create<Int>()

    /**
     * This is the hot units sync pipeline; createIntervalObserverable rebuilds and reconnects it.
     */
    private var unitProviderObservable: ConnectableObservable<Int>? = null
    /**
     * Each value here asks for one sync, and the value itself is ignored; the timer and
     * updateUnits both push into it.
     */
    @Volatile
    private var unitUpdatePublisher = PublishSubject.create<Long>()

    /**
     * This is null when automatic update is off in settings.
     */
    private var unitTimerObservable: ConnectableObservable<Long>? = null
    /**
     * Set when the whole pipeline has terminated with an error, so the next trigger rebuilds it
     * first.
     */
    private var unitProviderObservableError = false
    /**
     * Set when any page failed during the current sync, which makes completion skip the old-unit
     * cleanup.
     */
    private var unitProviderObservablePageError = false
    private val geozonesMutex = Mutex()
    private var geozonesJob: Job? = null
    private val geozonesCoroutineScope = CoroutineScope(Dispatchers.IO + SupervisorJob())
    // Lets only one units sync run at a time
    @Volatile
    private var syncReady = true
    /**
     * Supplies automaticUpdate, refreshInterval, selectAllUnits and selectAllZones.
     */
    private val mModelSettings = PreferencesModel.getInstance()
    private val cacheStore = RoomCacheStore.getInstance()

    /**
     * The pipeline is connected before the timer starts, because a PublishSubject does not replay
     * and the timer's first tick comes at once.
     */
    init {
        createIntervalObserverable()
        intervalChanged()
    }

    /**
     * Fetches the user, then their balance, and caches the combined copy; the flatMap emits one
     * user per balance result.
     */
    override fun loadProfile(): Observable<User> {
        return apiHelper.getUserInfo().flatMap { user ->
            apiHelper.getUserBalance(user.id).map { balance -> user.copy(balance = balance) }
        }.doOnNext { cacheStore.saveUser(it) }
            .subscribeOn(Schedulers.io())
    }

    /**
     * When the server answers false, the thrown GeliosException with code 999 reaches subscribers
     * as onError. When it answers true, the profile is reloaded so the cache holds the edited
     * user.
     */
    fun editUser(user: User): Observable<User> {
        return apiHelper.editUser(user).flatMap {
            if (it) {
                loadProfile()
            } else throw GeliosException(999, "User did not edited")
        }
    }

    /**
     * Bridges the cache's unit stream into an RxJava 1 Observable that emits again on every cache
     * change of that unit.
     */
    override fun getUnit(unitId: Long): Observable<UnitModel> {
        return Observable.just(1).subscribeOn(Schedulers.computation())
            .observeOn(Schedulers.computation())
            .flatMap {
                return@flatMap Observable.create { emitter ->
                    val subscription = cacheStore.observeUnitById(unitId).subscribe(
                        { emitter.onNext(it) },
                        { emitter.onError(it) },
                        { emitter.onCompleted() })
                    // Unsubscribing on the RxJava 1 side disposes the cache subscription.
                    emitter.add(Subscriptions.create { subscription.dispose() })
                }
            }

    }

    /**
     * Emits the server's unit after upserting it with the current time.
     */
    override fun updateUnit(unitId: Long): Observable<UnitModel> {
        return apiHelper.getUnit(unitId).doOnNext { unitModel ->
                val timeStamp = System.currentTimeMillis()
                cacheStore.upsertUnit(unitModel, timeStamp)
            }
            .subscribeOn(Schedulers.io()).observeOn(Schedulers.io())
    }

    /**
     * Emits null when the cache has no group for the unit.
     */
    override fun getGroup(unitId: Long): Observable<UnitsGroup?> {
        return Observable.fromCallable { cacheStore.getGroup(unitId) }
            .subscribeOn(Schedulers.io())
    }

    /**
     * Fetches all group ids, then requests groups in chunks of at most 100. For example, 250 ids
     * become requests of 100, 100 and 50, run in order through concatMap, each retried up to 2
     * times, and emitted as one list per chunk. Every chunk is written with the same timeStamp.
     */
    override fun updateGroups(): Observable<List<UnitsGroup>> {
        logger.debug("updateGroups")
        return Observable.just(System.currentTimeMillis()).flatMap { timeStamp ->
                return@flatMap apiHelper.getGroupIdsFromServer()
                    .flatMap { ids ->
                        if (ids.size < 100) {
                            return@flatMap Observable.just(ids)
                        }
                        return@flatMap Observable.from(ids.chunked(100))
                    }.concatMap { list ->
                        return@concatMap apiHelper.getGroupsFromServer(list)
                            .retry(2)
                    }
                    .observeOn(Schedulers.computation())
                    .doOnNext {
                        logger.debug("getGroupsFromServer loaded=${it.size}")
                        // Settings are read again for each chunk and handed to the cache together
                        // with the groups.
                        val currentSettData = mModelSettings.selectAllUnits
                        cacheStore.replaceGroups(it, timeStamp, currentSettData)
                    }.doOnError { throwable ->
                        logger.error("updateGroups error:" + throwable.message)
                    }
                    .subscribeOn(Schedulers.io())
            }
    }

    /**
     * reduce waits for every group chunk to arrive before one units sync starts, and then the
     * units sync progress is emitted.
     */
    override fun updateGroupsAndUnits(): Observable<Int> {
        return updateGroups()
            .reduce { list, list2 ->
                return@reduce list + list2
            }
            .concatMap {
                updateUnits()
            }
    }

    /**
     * Removes units that were not re-stamped during the sync that began at lastTimeStamp.
     */
    private fun cleanUpOldUnits(lastTimeStamp: Long) {
        cacheStore.deleteUnitsOlderThan(lastTimeStamp)
    }

    /**
     * This overload passes isFree and the next passes phone; both emit the server's string reply.
     */
    override fun addUnit(
        hwId: String?,
        name: String?,
        hwType: String?,
        isFree: Boolean
    ): Observable<String> {
        return apiHelper.addUnit(hwId, name, hwType, isFree)
    }

    override fun addUnit(
        hwId: String?,
        name: String?,
        hwType: String?,
        phone: String?
    ): Observable<String> {
        return apiHelper.addUnit(hwId, name, hwType, phone)
    }

    /**
     * The unit is re-fetched after renaming so that the cache holds the new name.
     */
    override fun renameUnit(id: Long, name: String?): Observable<UnitModel> {
        return apiHelper.renameUnit(id, name).flatMap {
            return@flatMap updateUnit(id)
        }
    }

    /**
     * On a true reply the cached unit is marked as a stub rather than removed.
     */
    override fun deleteUnit(id: Long): Observable<Boolean> {
        return apiHelper.deleteUnit(id).doOnNext {
            if (it) cacheStore.markUnitAsStub(id)
        }.subscribeOn(Schedulers.io())
    }

    /**
     * Requests a sync and returns the progress subject. While a sync is running, the syncReady
     * filter drops the new trigger, and the caller simply follows the running sync's progress.
     */
    override fun updateUnits(): Observable<Int> {
        // A terminated subject only replays its terminal event to new subscribers, so a
        // fresh one is needed for each run after completion or error.
        if (unitSourcePublisher.hasCompleted() || unitSourcePublisher.hasThrowable()) {
            unitSourcePublisher = BehaviorSubject.create()
        }
        // A pipeline that died with an error would ignore the trigger, so it is rebuilt before the
        // trigger is pushed.
        if (unitProviderObservableError) {
            createIntervalObserverable()
        }
        unitUpdatePublisher.onNext(1L)
        return unitSourcePublisher
    }

    /**
     * connect() on a connected publish returns its current subscription, so this stops the timer's
     * ticks. The field stays set, so intervalChanged can restart it later.
     */
    override fun stopUpdateUnits() {
        unitTimerObservable?.connect()?.unsubscribe()
    }


    /**
     * Stops any running timer, then builds a new one from settings. The first tick comes at once,
     * then one every refreshInterval seconds; for example, 30 gives ticks at 0, 30, 60 s. With
     * automatic update off, no timer runs.
     */
    fun intervalChanged() {
        unitTimerObservable?.connect()?.unsubscribe()
        if (mModelSettings.automaticUpdate) {
            unitTimerObservable = Observable.interval(
                0L,
                mModelSettings.refreshInterval.toLong(),
                TimeUnit.SECONDS, Schedulers.computation()
            ).doOnNext {
                // A tick also revives a pipeline that died, so periodic sync recovers without a
                // manual call.
                if (unitProviderObservableError)
                    createIntervalObserverable()
                unitUpdatePublisher.onNext(it)
            }.publish()
            unitTimerObservable!!.connect()
            unitTimerObservable!!.subscribe(object : Observer<Long> {
                override fun onCompleted() {
                }

                override fun onError(e: Throwable) {
                }

                override fun onNext(t: Long) {
                }
            })
        } else unitTimerObservable = null
    }

    /**
     * Builds the hot units sync pipeline. An old pipeline is disconnected first, with its error
     * flag cleared and the gate reopened. Each accepted trigger takes a timestamp, pages all
     * units, caches them, publishes progress, and on completion without page errors deletes units
     * older than the timestamp.
     */
    private fun createIntervalObserverable() {
        if (unitProviderObservable != null) {
            unitProviderObservableError = false
            unitProviderObservable!!.connect().unsubscribe()
            syncReady = true
        }
        // The leading 1L starts a sync as soon as the pipeline connects.
        unitProviderObservable =
            Observable.just(1L)
                .subscribeOn(Schedulers.computation())
                .observeOn(Schedulers.computation())
                .mergeWith(unitUpdatePublisher)
                .filter {
                    // This gate lets a trigger through only when no sync is running and closes the
                    // gate until the sync ends.
                    if (syncReady) {
                        syncReady = false
                        return@filter true
                    }
                    return@filter false
                }
                .filter {
                    // Without authorisation the trigger is dropped and the gate is reopened, so a
                    // later trigger can try again.
                    if (!sLoginManager!!.isAuthorised) {
                        syncReady = true
                    }
                    return@filter sLoginManager!!.isAuthorised
                }
                .observeOn(Schedulers.computation())
                .concatMap {
                    // This timestamp is the cleanup cutoff, and it is taken before any page is
                    // saved.
                    return@concatMap Observable.just(System.currentTimeMillis())
                        .concatMap { timeStamp ->
                            unitProviderObservablePageError = false
                            updateUnitsPage()
                                .compose(SaveNewUnits())
                                .map { it1 -> it1.first }
                                .doOnNext {
                                    logger.debug("unitProviderObservable: progress $it")
                                    unitSourcePublisher.onNext(it)
                                }
                                .doOnError {
                                    // The error terminates the current subject, which is why
                                    // updateUnits creates a fresh one on its next call.
                                    syncReady = true
                                    unitSourcePublisher.onError(it)
                                    logger.debug("unitProviderObservable: error" + it.message)
                                }
                                .doOnCompleted {
                                    syncReady = true
                                    logger.debug("unitProviderObservable: complete")
                                    // Units from a failed page were not re-stamped, so cleaning up
                                    // now would delete them.
                                    if (!unitProviderObservablePageError) {
                                        cleanUpOldUnits(timeStamp)
                                    }
                                    unitSourcePublisher.onCompleted()
                                }
                                .throttleFirst(3, TimeUnit.SECONDS)
                        }
                        .retry(3)
                }
                .onBackpressureLatest()
                .observeOn(AndroidSchedulers.mainThread())
                .doOnError {
                    logger.debug("unitProviderObservable2: error" + it.message)
                    syncReady = true
                    unitProviderObservableError = true
                }.publish()
        // Connecting starts the leading sync and begins listening for triggers.
        unitProviderObservable!!.connect()
    }

    override fun getSensorsInfo(unitId: Long): Observable<List<SensorInfo>> {
        return Observable.fromCallable { cacheStore.getSensorsInfo(unitId) }
            .subscribeOn(Schedulers.io())
    }

    /**
     * A null filter is treated as the empty string.
     */
    override fun getGroupOfZone(filter: String?): Observable<List<GroupOfZone>> {
        return Observable.just(filter ?: "").subscribeOn(Schedulers.io()).observeOn(Schedulers.io())
            .map { cacheStore.getGroupOfZones(it) 
    }
    }

    override fun getGroupOfZone(unitIds: Array<Long>): Observable<List<GroupOfZone>> {
        return Observable.fromCallable {
            cacheStore.getGroupOfZones(unitIds)
        }.subscribeOn(Schedulers.io()).observeOn(Schedulers.io())
    }

    /**
     * Saves the server's zone groups under one timestamp, then refreshes geozones. A null list
     * skips the save but the geozone refresh still runs.
     */
    override fun updateGroupOfZone(): Observable<Int> {
        return Observable.just(System.currentTimeMillis()).flatMap { lastTimeStamp ->
            return@flatMap apiHelper.getGroupOfZone().subscribeOn(Schedulers.io())
                .observeOn(Schedulers.computation()).doOnNext {
                    if (it != null) {
                        saveGroupOfZones(it, lastTimeStamp)
                    }
                }.flatMap {
                    updateGeozones()
                }
        }
    }


    /**
     * The user's selectAllZones setting is passed to the cache together with the groups.
     */
    private fun saveGroupOfZones(
        groups: List<GroupOfZone>,
        lastTimeStamp: Long
    ) {
        cacheStore.replaceGroupOfZones(
            groups,
            lastTimeStamp,
            mModelSettings.selectAllZones
        )
    }

    /**
     * Replaces cached zones under one timestamp. Notification settings are then refreshed only if
     * the server supports mobile notifications, and each result is mapped to 1, so the caller
     * learns only that the refresh finished.
     */
    override fun updateGeozones(): Observable<Int> {
        return Observable.just(System.currentTimeMillis()).flatMap { timeStamp ->
                return@flatMap apiHelper.getGeozones().subscribeOn(Schedulers.io())
                    .observeOn(Schedulers.computation())
                    .doOnNext { zones ->
                        cacheStore.replaceGeozones(zones, timeStamp)
                    }
                    .concatMap {
                        if (sModelConfig.isServerSupportMobileNotifications()) {
                            return@concatMap updateNotificationSetts()
                        } else  return@concatMap Observable.just<List<NotificationSett>?>(null)
                    }
                    .flatMap { Observable.just(1) }
        }
    }


    override fun getGeozone(zonesIds: Array<Long>, filter: String?): Observable<List<Geozone>> {
        return Observable.fromCallable {
            cacheStore.getGeozones(zonesIds, filter ?: "")
        }.subscribeOn(Schedulers.io())
    }

    /**
     * A server without editable zones takes only one group: the first id, or null when the list is
     * empty.
     */
    override fun addGeozone(zone: Geozone, groupId: List<Long>): Observable<String> {
        if (sModelConfig.isServerSupportEditableZone()) {
            return apiHelper.addGeozone(zone, groupId)
        } else {
            return apiHelper.addGeozoneOnlyGroup(
                zone,
                if (groupId.size > 0) groupId[0] else null
            )
        }
    }

    override fun editGeozone(zone: Geozone, groupId: List<Long>): Observable<Boolean> {
        return apiHelper.editGeozone(zone, groupId)
    }

    /**
     * A true reply triggers a full refresh of zone groups and zones before true is re-emitted; a
     * false reply is emitted without any refresh.
     */
    override fun deleteZone(id: Long): Observable<Boolean> {
        return apiHelper.deleteGeozones(id).concatMap {
            if (it) {
                updateGroupOfZone().map { _ -> it }
            } else {
                Observable.just(it)
            }
        }
    }

    /**
     * Splits the range into pages of at most getMaxTimeForTrackPage. With the default of 172800,
     * from 0 to 400000 gives (0,172800), (172800,345600) and (345600,400000). The strict > means a
     * range of exactly one page length stays whole, and if timeTo is below timeFrom a single
     * interval is used. concatMap emits the pages in time order.
     */
    override fun getMessagesPaged(
        unitId: Long,
        timeFrom: Long,
        timeTo: Long
    ): Observable<List<Message>> {
        val intervals = mutableListOf<Pair<Long, Long>>()
        var currentStart = timeFrom
        while (timeTo > currentStart + sModelConfig.getMaxTimeForTrackPage()) {
            val currentEnd = currentStart + sModelConfig.getMaxTimeForTrackPage()
            intervals.add(Pair(currentStart, currentEnd))
            currentStart = currentEnd
        }
        intervals.add(Pair(currentStart, timeTo))
        return Observable.from(intervals).subscribeOn(Schedulers.computation())
            .observeOn(Schedulers.computation())
            .concatMap {
                // Each page goes to the three-argument overload, which does not use cached sensor
                // info.
                getMessages(unitId, it.first, it.second)
            }
    }

    /**
     * Uses the cached unit's sensor info for the request. Because getUnit follows the cache, each
     * new emission for the unit starts another request.
     */
    override fun getMessages(
        unitId: Long,
        timeFrom: Long,
        timeTo: Long,
        fields: String?
    ): Observable<List<Message>> {
        return getUnit(unitId).flatMap { unit ->
            return@flatMap apiHelper.getMessages(
                unitId,
                timeFrom,
                timeTo,
                fields,
                unit.sensorsInfo
            )
        }
    }

    override fun getMessages(unitId: Long, timeFrom: Long, timeTo: Long): Observable<List<Message>> {
        return apiHelper.getMessages(unitId, timeFrom, timeTo)
    }

    override fun getTrackInfo(
        unitId: Long,
        timeFrom: Long,
        timeTo: Long
    ): Observable<TrackSummary> {
        return apiHelper.getTrackInfo(unitId, timeFrom, timeTo)
    }

    override fun getGraphData(
        unitId: Long, timeFrom: Long, timeTo: Long, sensors: List<String>,
        fields: List<String>
    ): Observable<GraphData> {
        return apiHelper.getGraphData(unitId, timeFrom, timeTo, sensors, fields)
    }

    override fun execDriverQuality(
        unitId: Long,
        timeFrom: Long,
        timeTo: Long,
        maxSpeed: Int
    ): Observable<DriverQualityResult> {
        return apiHelper.execDriverQuality(unitId, timeFrom, timeTo, maxSpeed)
    }

    override fun getNotifications(
        timeFrom: Long,
        timeTo: Long
    ): Observable<List<Notification>> {
        return apiHelper.getNotifications(timeFrom, timeTo)
    }

    /**
     * Replaces the cached settings and, once the stream completes, deletes settings whose geozone
     * is gone. A null result is passed on without caching.
     */
    private fun updateNotificationSetts(): Observable<List<NotificationSett>?> {
        return apiHelper.getNotificationsSetts().subscribeOn(Schedulers.io())
            .observeOn(Schedulers.computation()).doOnNext {
                if (it != null) {
                    val sett = mutableListOf<Long>()
                    for (i in it) {
                        sett += i.id
                    }
                    cacheStore.replaceNotificationSetts(it)
                }
            }.doOnCompleted {
                cacheStore.deleteNotificationSettsWithoutGeozones()
            }

    }

    /**
     * Emits null when the zone has no cached setting.
     */
    override fun getNotificationSetts(zoneId: Long): Observable<NotificationSett?> {
        return Observable.fromCallable {
            cacheStore.getNotificationSett(zoneId)
        }.subscribeOn(Schedulers.io())
    }

    /**
     * After the server accepts the new setting, the cache is refreshed and the setting is read
     * back by its geozone.
     */
    override fun saveNotificationSetts(notification: NotificationSett): Observable<NotificationSett?> {
        return apiHelper.addNotificationsSetts(notification).concatMap {
            updateNotificationSetts()
        }.concatMap {
            getNotificationSetts(notification.geozoneId)
        }
    }

    override fun editNotificationSetts(notification: NotificationSett): Observable<NotificationSett?> {
        return apiHelper.editNotificationsSetts(notification).concatMap {
            updateNotificationSetts()
        }.concatMap {
            getNotificationSetts(notification.geozoneId)
        }
    }

    /**
     * Emits the server's delete reply after the cache refresh, once for each refresh emission.
     */
    override fun deleteNotificationSetts(notification: NotificationSett): Observable<Boolean> {
        return apiHelper.deleteNotificationsSetts(notification.id).concatMap {
            updateNotificationSetts().map { _ -> it }
        }
    }

    override fun getCommandTemplates(unitId: Long): Observable<List<CommandTemplate>> {
        return apiHelper.getCommandTemplates(unitId)
    }

    override fun getCommandHistory(
        unitId: Long,
        from: Long,
        to: Long
    ): Observable<List<Command>> {
        return apiHelper.getCommandHistory(unitId, from, to)
    }

    override fun sendCommand(
        unitId: Long,
        unitName: String?,
        command: CommandTemplate
    ): Observable<Command> {
        return apiHelper.sendCommand(unitId, unitName, command)
    }

    /**
     * The endpoint is chosen by the server capability set in init.
     */
    override fun getReportTemplates(): Observable<List<ReportTemplate>> {
        if (sModelConfig.isServerSupportNewReportTemplate()) {
            return apiHelper.getNewReportTemplates()
        } else {
            return apiHelper.getReportTemplates()
        }
    }

    override fun getUnitChronology(
        unitId: Long?,
        timeFromSec: Long?,
        timeToSec: Long?
    ): Observable<List<UnitChronology>> {
        return apiHelper.getUnitChronology(unitId, timeFromSec, timeToSec)
    }

    /**
     * Computes the page count from the unit count at 100 per page. For example, 250 gives 3 pages,
     * 200 also gives 3 (the last may be empty), and 99 or 0 give 1. Pages 1..pageCount are fetched
     * one after another.
     */
    private fun updateUnitsPage(): Observable<Pair<Int, List<UnitModel>>> {
        return apiHelper.getUnitsCount().flatMap { count ->
            val maxPageSize = 100
            val pageCount = if (count >= maxPageSize) count / maxPageSize + 1 else 1
            return@flatMap Observable.range(1, pageCount)
                .concatMap { page ->
                    getAllUnitsPageWithProgress(page, maxPageSize, pageCount)
                }
        }
    }

    /**
     * A failed page becomes an empty list and marks the sync as having a page error. Authorization
     * failures are rethrown instead, ending the sync.
     */
    private fun getAllUnitsPageWithProgress(
        page: Int,
        pageSize: Int,
        totalPageCount: Int
    ): rx.Observable<Pair<Int, List<UnitModel>>> {
        return apiHelper.getAllUnitPagingFromServer(page.toLong(), pageSize)
            .onErrorReturn {
                logger.error("updateUnits error page:$page")
                logger.error(it.message)
                unitProviderObservablePageError = true
                if (it is GeliosException) {
                    // Only the two authorization codes stop the sync; any other error just skips
                    // the page.
                    if (it.errorCode == GeliosException.AUTHORIZATION_FAILED || it.errorCode == GeliosException.AUTHORIZATION_FAILED_2) {
                        syncReady = true
                        unitSourcePublisher.onError(it)
                        // A throw inside onErrorReturn reaches downstream as onError, and from
                        // there the retry and the error handlers take over.
                        throw GeliosException(it.errorCode, it.message)
                    }
                }
                return@onErrorReturn mutableListOf<UnitModel>()
            }
            .map { element ->
                // Progress in percent of loaded pages
                return@map Pair(page * 100 / totalPageCount, element)
            }
    }

    /**
     * The singleton and its setup are held here.
     */
    companion object {
        private val logger: Logger = LoggerFactory.getLogger(ModelImpl::class.java)
        private var instance: ModelImpl? = null

        /**
         * Set by init; read by the constructor and by the pipeline's authorisation filter on every
         * trigger.
         */
        @Volatile
        private var sLoginManager: LoginManager? = null


        /**
         * Defaults that apply until init runs: track pages of 172800, no editable zones, no mobile
         * notifications, and new report templates.
         */
        private var sModelConfig: ModelConfigInterface = object : ModelConfigInterface {
            override fun getMaxTimeForTrackPage(): Int {
                return 172800
            }
            override fun isServerSupportEditableZone(): Boolean {
                return false
            }
            override fun isServerSupportMobileNotifications(): Boolean {
                return false
            }
            override fun isServerSupportNewReportTemplate(): Boolean {
                return true
            }
        }

        /**
         * Get singleton instance of ModelImpl
         */
        @JvmStatic
        fun getInstance(): ModelImpl {
            // Creating the instance starts the units sync and the timer, so init has to come
            // first.
            if (instance == null) instance = ModelImpl()
            return instance!!
        }


        /**
         * Prepares the cache store and stores the login manager and config. sModelConfig is read
         * at each call, so a config passed here also applies to an instance that already exists.
         */
        @JvmStatic
        fun init(
            context: Context,
            loginManager: LoginManager,
            setts: ModelConfigInterface
        ) {
            RoomCacheStore.init(context)
            sLoginManager = loginManager
            sModelConfig = setts
        }
    }

}
