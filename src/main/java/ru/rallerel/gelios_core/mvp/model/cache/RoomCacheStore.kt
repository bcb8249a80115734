/*
 * Wraps the Room DAOs behind one process-wide store that converts between domain models and cached
 * entities using the mapper extensions. Reads and writes come in four styles. Suspend functions
 * switch to ioDispatcher through withDispatcher, plain functions run on the caller's thread, Flow
 * observers use flowOn(ioDispatcher), and RxJava 2 Observables use subscribeOn(Schedulers.io()).
 * Selection of units and geozones lives in separate selection tables keyed by id, so selecting
 * means inserting or deleting a row there. init(context) must run before getInstance or instance,
 * or those throw IllegalStateException.
 */
package ru.rallerel.gelios_core.mvp.model.cache

import android.content.Context

import io.reactivex.Observable
import io.reactivex.schedulers.Schedulers

import kotlinx.coroutines.CoroutineDispatcher
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.distinctUntilChanged
import kotlinx.coroutines.flow.flowOn
import kotlinx.coroutines.flow.map
import kotlinx.coroutines.flow.mapNotNull

import ru.rallerel.gelios_core.mvp.model.cache.dao.GeofencesDao
import ru.rallerel.gelios_core.mvp.model.cache.dao.NotificationsDao
import ru.rallerel.gelios_core.mvp.model.cache.dao.UnitsDao
import ru.rallerel.gelios_core.mvp.model.cache.dao.UserDao
import ru.rallerel.gelios_core.mvp.model.cache.entity.geofences.GeozoneGroupCrossRef
import ru.rallerel.gelios_core.mvp.model.cache.entity.geofences.GeozoneSelectionEntity
import ru.rallerel.gelios_core.mvp.model.cache.entity.toDomain
import ru.rallerel.gelios_core.mvp.model.cache.entity.toLocal
import ru.rallerel.gelios_core.mvp.model.cache.entity.units.UnitGroupCrossRef
import ru.rallerel.gelios_core.mvp.model.cache.entity.units.UnitSelectionEntity
import ru.rallerel.gelios_core.mvp.model.entity.Geozone
import ru.rallerel.gelios_core.mvp.model.entity.GroupOfZone
import ru.rallerel.gelios_core.mvp.model.entity.NotificationSett
import ru.rallerel.gelios_core.mvp.model.entity.SensorInfo
import ru.rallerel.gelios_core.mvp.model.entity.UnitModel
import ru.rallerel.gelios_core.mvp.model.entity.UnitsGroup
import ru.rallerel.gelios_core.mvp.model.entity.User

/**
 * The receiver is non-null, but the result can still be null, for example when the stored text is
 * the JSON literal null.
 */
fun <T> String.deserialize(type: Class<T>): T? = RoomCacheSerializer.fromJson(this, type)

/**
 * A null array becomes an empty list, so DAO queries always get a list.
 */
fun Array<Long>?.toLongList(): List<Long> = this?.toList() ?: emptyList()

/**
 * The constructor is private, so init is the only way to build one. Each DAO default comes from
 * the single shared database, and ioDispatcher defaults to Dispatchers.IO.
 */
class RoomCacheStore private constructor(
    context: Context,
    private val database: GeliosCacheDatabase = GeliosCacheDatabase.getInstance(context),
    private val unitsDao: UnitsDao = database.cacheDao(),
    private val geofencesDao: GeofencesDao = database.geofencesDao(),
    private val userDao: UserDao = database.userDao(),
    private val notificationsDao: NotificationsDao = database.notificationsDao(),
    private val ioDispatcher: CoroutineDispatcher = Dispatchers.IO
) {

    fun saveUser(user: User) {
        userDao.upsertUser(user.toLocal())
    }

    fun observeCurrentUser(): Flow<User> {
        // Reads the row keyed "current". mapNotNull drops null rows, so nothing is emitted until
        // such a row exists, for example after cleanDatabase. distinctUntilChanged suppresses a
        // User equal to the previous one, and flowOn runs the query upstream on ioDispatcher.
        return userDao.observeUser("current")
            .mapNotNull { it?.toDomain() }
            .distinctUntilChanged()
            .flowOn(ioDispatcher)
    }

    suspend fun getUnit(unitId: Long): UnitModel? = withDispatcher {
        unitsDao.getUnit(unitId)?.toUnitModel()
    }

    suspend fun getUnitsByIds(ids: List<Long>): List<UnitModel> = withDispatcher {
        unitsDao.getUnitsByIds(ids).map { it.toUnitModel() }
    }

    // Not a suspend function, so the DAO query blocks the calling thread.
    fun getGroup(groupId: Long): UnitsGroup? {
        return unitsDao.getGroup(groupId)?.toUnitsGroup()
    }

    suspend fun getGroupsByIds(ids: List<Long>): List<UnitsGroup> = withDispatcher {
        unitsDao.getGroupsByIds(ids).map { it.toUnitsGroup() }
    }

    suspend fun getFilteredUnitsGroups(filter: String): List<UnitsGroup> = withDispatcher {
        // The filter is trimmed and lowercased before the query, so "  Truck " is passed as
        // "truck".
        val lowerCaseFilter = filter.trim().lowercase()

        unitsDao.getFilteredUnitsGroups(lowerCaseFilter).map { it.toUnitsGroup() }
    }

    fun observeAllGroups(): Flow<List<UnitsGroup>> {
        return unitsDao.observeAllGroups()
            .map { groups -> groups.map { it.toUnitsGroup() } }
            .distinctUntilChanged()
            .flowOn(ioDispatcher)
    }

    // A unit missing from the cache yields an empty list rather than null.
    fun getSensorsInfo(unitId: Long): List<SensorInfo> {
        return unitsDao
            .getUnit(unitId)
            ?.toUnitModel()
            ?.sensorsInfo
            ?: emptyList()
    }

    fun upsertUnit(
        unit: UnitModel,
        incomingTimeStamp: Long
    ) {
        // toCachedUnit stores incomingTimeStamp in the row's timestamp field, which
        // deleteUnitsOlderThan is given a cutoff against.
        unitsDao.upsertUnit(unit.toCachedUnit(incomingTimeStamp))
    }

    fun upsertUnits(
        units: List<UnitModel>,
        incomingTimeStamp: Long
    ) {
        unitsDao.upsertUnits(units.map { it.toCachedUnit(incomingTimeStamp) })
    }

    fun markUnitAsStub(unitId: Long) {
        // Only flips the row's stub flag to true; the unit row itself stays in the cache.
        unitsDao.changeUnitIsStub(unitId, true)
    }

    fun deleteUnitsOlderThan(timeStamp: Long) {
        unitsDao.deleteUnitsOlderThan(timeStamp)
    }

    fun replaceGroups(
        unitsGroups: List<UnitsGroup>,
        timeStamp: Long,
        defaultSelected: Boolean
    ) {
        // Collects the unit links of every group into one list, so the DAO receives groups, links
        // and selections in a single call.
        val unitGroupCrossRefs = mutableListOf<UnitGroupCrossRef>()

        // An extra group with id 0 and title zzz is appended on every call, so it is written even
        // when unitsGroups is empty. Each group contributes its entity to entities and its unit
        // links to unitGroupCrossRefs.
        val entities = (unitsGroups + UnitsGroup(0, "zzz")).map {
            val (groupEntity, crossRefs) = it.toCachedGroupWitUnitCrossRef(timeStamp)
            unitGroupCrossRefs.addAll(crossRefs)
            groupEntity
        }
        // With defaultSelected, every unit linked to any group gets a selection entry. A unit in
        // two groups yields two entries with the same unit id.
        val selections = if (defaultSelected) {
            unitGroupCrossRefs.map { UnitSelectionEntity(it.unitId) }
        } else {
            emptyList()
        }

        unitsDao.replaceGroupsWithMetadata(entities, unitGroupCrossRefs, selections)
    }

    fun getGroupOfZones(filter: String?): List<GroupOfZone> {
        // A null filter becomes "" through orEmpty before trimming and lowercasing.
        val lowerCaseFilter = filter.orEmpty().trim().lowercase()

        return geofencesDao.getGroupOfZones(lowerCaseFilter).map { it.toGroupOfZone() }
    }

    fun observeGroupOfZones(): Flow<List<GroupOfZone>> {
        return geofencesDao.observeAllGroupOfZones()
            .map { groups -> groups.map { it.toGroupOfZone() } }
            .distinctUntilChanged()
            .flowOn(ioDispatcher)
    }

    suspend fun getGeozone(geozoneId: Long): Geozone? = withDispatcher {
        geofencesDao.getGeozone(geozoneId)?.toGeozone()
    }

    // Emits the mapped geozone on every change to its row, skipping values equal to the last one,
    // with the query subscribed on the RxJava io scheduler.
    fun observeGeozone(geozoneId: Long): Observable<Geozone> {
        return geofencesDao.observeGeozone(geozoneId)
            .map { it.toGeozone() }
            .distinctUntilChanged()
            .subscribeOn(Schedulers.io())
    }

    // ids is non-null here, so toLongList just copies it into a list.
    fun getGroupOfZones(ids: Array<Long>): List<GroupOfZone> {
        val groupsList = ids.toLongList()

        return geofencesDao.getGroupOfZones(groupsList).map { it.toGroupOfZone() }
    }

    fun replaceGroupOfZones(
        groups: List<GroupOfZone>,
        timeStamp: Long,
        defaultSelected: Boolean
    ) {
        val entityGroupCrossRefs = mutableListOf<GeozoneGroupCrossRef>()

        // As in replaceGroups, a zone group with id 0 and title zzz is always added. Its geozone
        // links are gathered into entityGroupCrossRefs alongside the others.
        val entities = (groups + GroupOfZone(0, "zzz")).map {
            val (groupEntity, groupCrossRefs) = it.toCachedGroupOfZoneEntityWiGeozoneGroupCrossRef(timeStamp)
            entityGroupCrossRefs.addAll(groupCrossRefs)
            groupEntity
        }

        val selections = if (defaultSelected) {
            entityGroupCrossRefs.map { GeozoneSelectionEntity(it.geozoneId) }
        } else {
            emptyList()
        }
        // Unlike replaceGroups, the timestamp is passed to the DAO as well as stored in each group
        // entity.
        geofencesDao.replaceGroupsOfZonesWithMetadata(
            entities,
            entityGroupCrossRefs,
            selections,
            timeStamp
        )
    }

    fun replaceGeozones(
        geozones: List<Geozone>,
        timeStamp: Long
    ) {
        // Each geozone is stamped with timeStamp, and the same value goes to the DAO with the
        // list.
        geofencesDao.replaceGeozones(
            entities = geozones.map { it.toCachedGeozone(timeStamp) },
            timeStamp = timeStamp
        )
    }

    fun getGeozones(
        zoneIds: Array<Long>,
        filter: String
    ): List<Geozone> {
        val ids = zoneIds.toLongList()

        // The filter is non-null here and is trimmed and lowercased, so "  Lake " becomes "lake".
        val lowerCaseFilter = filter.trim().lowercase()

        return geofencesDao.getGeozones(ids, lowerCaseFilter)
            .map { it.toGeozone() }
    }

    suspend fun getAllSelectedUnits(): List<UnitModel> = withDispatcher {
        // Reads the selected rows through UnitsDao.getAllSelectedGeofences and maps each one with
        // toUnitModel.
        unitsDao.getAllSelectedGeofences().map { it.toUnitModel() }
    }

    fun observeAllSelectedUnits(): Observable<List<UnitModel>> {
        return unitsDao.observeAllSelectedUnits()
            .map { unitWrapperList -> unitWrapperList.map { wrapper -> wrapper.toUnitModel() } }
            .distinctUntilChanged()
            .subscribeOn(Schedulers.io())
    }

    fun observeUnitById(id: Long): Observable<UnitModel> {
        return unitsDao.observeUnitById(id)
            .map { it.toUnitModel() }
            .distinctUntilChanged()
            .subscribeOn(Schedulers.io())
    }

    suspend fun getAllSelectedGeozones(): List<Geozone> = withDispatcher {
        geofencesDao.getAllSelectedGeozones().map { it.toGeozone() }
    }

    fun observeAllSelectedGeozones(): Observable<List<Geozone>> {
        // Selection is filtered in memory from the stream of all geozones. Any geozone change
        // therefore re-runs the filter, and distinctUntilChanged drops the result when the
        // selected list is equal to the last one.
        return geofencesDao.observeAllGeozones()
            .map { geozoneWrapperList -> geozoneWrapperList.filter { it.isSelected }.map { wrapper -> wrapper.toGeozone() } }
            .distinctUntilChanged()
            .subscribeOn(Schedulers.io())
    }

    suspend fun setAllUnitsSelected(state: Boolean) {
        withDispatcher {
            unitsDao.setAllUnitsSelected(state)
        }
    }

    suspend fun setUnitSelected(itemId: Long, state: Boolean) {
        withDispatcher {
            // Selection is the presence of a row: true inserts a UnitSelectionEntity for itemId,
            // and false deletes it.
            if (state) {
                unitsDao.insertUnitSelection(UnitSelectionEntity(itemId))
            } else {
                unitsDao.deleteUnitSelection(itemId)
            }
        }
    }

    suspend fun setGroupUnitsSelected(groupId: Long, filter: String, state: Boolean) {
        withDispatcher {
            // The filter string is handed to the DAO unchanged, without the trimming and
            // lowercasing done in getFilteredUnitsGroups.
            unitsDao.setGroupUnitsSelected(groupId, filter, state)
        }
    }

    suspend fun setGeozoneSelected(geozoneId: Long, state: Boolean) {
        withDispatcher {
            // Same scheme as for units: true inserts a GeozoneSelectionEntity and false deletes
            // the row for geozoneId.
            if (state) {
                geofencesDao.insertGeozoneSelection(GeozoneSelectionEntity(geozoneId))
            } else {
                geofencesDao.deleteGeozoneSelection(geozoneId)
            }
        }
    }

    suspend fun setAllGeozonesSelected(state: Boolean) {
        withDispatcher {
            geofencesDao.setAllGeozonesSelected(state)
        }
    }

    suspend fun setGroupGeozonesSelected(groupId: Long, filter: String, state: Boolean) {
        withDispatcher {
            geofencesDao.setGroupGeozonesSelected(groupId, filter, state)
        }
    }

    suspend fun getGroupsOfZoneByGeozoneId(zoneId: Long): List<GroupOfZone> = withDispatcher {
        geofencesDao.getGroupsForGeozone(zoneId)
            .map { it.toGroupOfZone() }
    }

    fun replaceNotificationSetts(items: List<NotificationSett>?) {
        // A null or empty list clears every stored setting. Otherwise the DAO refreshes the table
        // from the mapped entities.
        if (!items.isNullOrEmpty()) {
            notificationsDao.refreshNotificationSetts(items.map { it.toCachedNotificationSett() })
        } else {
            notificationsDao.clearNotificationSetts()
        }
    }

    fun deleteNotificationSettsWithoutGeozones() {
        notificationsDao.deleteNotificationSettsWithoutGeozones()
    }

    fun getNotificationSett(zoneId: Long): NotificationSett? {
        // Only the JSON payload column is read, and it is deserialized back into a whole
        // NotificationSett. A missing row yields null.
        return notificationsDao.getNotificationSettByZoneId(zoneId)?.payload?.deserialize(
            NotificationSett::class.java
        )
    }

    fun observeNotificationSett(zoneId: Long): Observable<NotificationSett> {
        // The payload must deserialize to a non-null value. A null result throws
        // NullPointerException inside map, which RxJava delivers to the subscriber as onError.
        return notificationsDao.observeNotificationSettByZoneId(zoneId)
            .map { notificationsSett ->
                notificationsSett.payload.deserialize(NotificationSett::class.java)!!
            }
            .subscribeOn(Schedulers.io())
    }

    fun cleanDatabase() {
        // Empties every table registered in GeliosCacheDatabase while keeping the schema, so
        // observers of those tables see empty results afterwards.
        database.clearAllTables()
    }

    companion object {
        @Volatile
        private var store: RoomCacheStore? = null

        @JvmStatic
        fun init(context: Context) {
            if (store == null) {
                synchronized(this) {
                    if (store == null) {
                        store = RoomCacheStore(context.applicationContext)
                    }
                }
            }
        }

        /**
         * The same store for Kotlin callers that read it as a property.
         */
        val instance: RoomCacheStore
            /**
             * The getter delegates to getInstance and carries that method's IllegalStateException
             * when init has not run.
             */
            @JvmName("instance") get() = getInstance()

        @JvmStatic
        fun getInstance(): RoomCacheStore {
            // Fails fast with IllegalStateException when init has not been called.
            return store
                ?: throw IllegalStateException("RoomCacheStore is not initialized")
        }
    }

    private suspend fun <T> withDispatcher(block: suspend CoroutineScope.() -> T): T {
        // Runs the block on ioDispatcher and resumes the suspended caller in its own context with
        // the block's result.
        return withContext(ioDispatcher, block)
    }
}
