/*
 * Writes run through insert adapters or single statements on a writable connection inside a
 * transaction. Reads use read-only connections, and each observe method re-runs its query whenever
 * any of the tables it lists changes. A geozone counts as selected when geozone_selection has a
 * row with its id; the read paths rebuild that as a GeozoneSelectionEntity or null. Methods that
 * do several steps call the interface's default body inside one transaction, so those steps commit
 * together. Group reads take three passes: the groups, their geozones through the junction table,
 * and the selection of those geozones.
 */
package ru.rallerel.gelios_core.mvp.model.cache.dao

import androidx.room.EntityInsertAdapter
import androidx.room.RoomDatabase
import androidx.room.coroutines.createFlow
import androidx.room.util.performBlocking
import androidx.room.util.performInTransactionSuspending
import androidx.room.util.performSuspending
import androidx.sqlite.SQLiteConnection
import androidx.sqlite.SQLiteStatement
import io.reactivex.Observable
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.filterNotNull
import kotlinx.coroutines.rx2.asObservable
import ru.rallerel.gelios_core.mvp.model.cache.entity.geofences.CachedGeozoneEntity
import ru.rallerel.gelios_core.mvp.model.cache.entity.geofences.CachedGeozoneWithSelection
import ru.rallerel.gelios_core.mvp.model.cache.entity.geofences.CachedGroupOfZoneEntity
import ru.rallerel.gelios_core.mvp.model.cache.entity.geofences.CachedGroupOfZoneWithGeozones
import ru.rallerel.gelios_core.mvp.model.cache.entity.geofences.GeozoneGroupCrossRef
import ru.rallerel.gelios_core.mvp.model.cache.entity.geofences.GeozoneSelectionEntity
import kotlin.reflect.KClass

/**
 * Runs the SQL of GeofencesDao on the tables GeliosCacheDatabase_Impl creates. A group's geozones
 * come through geozone_group_cross_ref and a geozone's selection from geozone_selection, each by a
 * second query over the keys of all parent rows, as Room loads relations.
 */
@Suppress("UNCHECKED_CAST", "LocalVariableName")
public class GeofencesDao_Impl(
  __db: RoomDatabase,
) : GeofencesDao {
  /**
   * Every query and transaction of this DAO opens its connection from this database.
   */
  private val __db: RoomDatabase = __db

  /**
   * Used by upsertGeozones and upsertGeozone.
   */
  private val __insertAdapterOfCachedGeozoneEntity: EntityInsertAdapter<CachedGeozoneEntity> = CachedGeozoneInsertAdapter()

  private val __insertAdapterOfCachedGroupOfZoneEntity: EntityInsertAdapter<CachedGroupOfZoneEntity> = CachedGroupOfZoneInsertAdapter()

  private val __insertAdapterOfGeozoneGroupCrossRef: EntityInsertAdapter<GeozoneGroupCrossRef> = GeozoneGroupCrossRefInsertAdapter()

  /**
   * Used by upsertGeozoneSelectionEntities and insertAllGeozoneSelections. The single-row
   * insertGeozoneSelection uses the adapter below instead.
   */
  private val __insertAdapterOfGeozoneSelectionEntity: EntityInsertAdapter<GeozoneSelectionEntity> = GeozoneSelectionInsertAdapter()

  /**
   * OR IGNORE skips a row that breaks a constraint, such as an existing key, instead of failing.
   */
  private val __insertAdapterOfGeozoneSelectionEntity_1: EntityInsertAdapter<GeozoneSelectionEntity> = object : EntityInsertAdapter<GeozoneSelectionEntity>() {
    protected override fun createQuery(): String = "INSERT OR IGNORE INTO `geozone_selection` (`geozoneId`) VALUES (?)"

    protected override fun bind(statement: SQLiteStatement, entity: GeozoneSelectionEntity) {
      statement.bindLong(1, entity.geozoneId)
    }
  }

  /**
   * The flags read false then true: a writable connection, inside a transaction, so a batch is
   * stored whole or not at all.
   */
  public override fun upsertGeozones(entities: List<CachedGeozoneEntity>): Unit = performBlocking(__db, false, true) { _connection ->
    __insertAdapterOfCachedGeozoneEntity.insert(_connection, entities)
  }

  public override fun upsertGeozone(entity: CachedGeozoneEntity): Unit = performBlocking(__db, false, true) { _connection ->
    __insertAdapterOfCachedGeozoneEntity.insert(_connection, entity)
  }

  public override fun upsertGroupOfZones(entities: List<CachedGroupOfZoneEntity>): Unit = performBlocking(__db, false, true) { _connection ->
    __insertAdapterOfCachedGroupOfZoneEntity.insert(_connection, entities)
  }

  public override fun upsertGroupOfZone(entity: CachedGroupOfZoneEntity): Unit = performBlocking(__db, false, true) { _connection ->
    __insertAdapterOfCachedGroupOfZoneEntity.insert(_connection, entity)
  }

  public override fun upsertGeozoneGroupCrossRefs(unitCrossRefs: List<GeozoneGroupCrossRef>): Unit = performBlocking(__db, false, true) { _connection ->
    __insertAdapterOfGeozoneGroupCrossRef.insert(_connection, unitCrossRefs)
  }

  public override fun upsertGeozoneSelectionEntities(unitSelections: List<GeozoneSelectionEntity>): Unit = performBlocking(__db, false, true) { _connection ->
    __insertAdapterOfGeozoneSelectionEntity.insert(_connection, unitSelections)
  }

  public override fun insertAllGeozoneSelections(entities: List<GeozoneSelectionEntity>): Unit = performBlocking(__db, false, true) { _connection ->
    __insertAdapterOfGeozoneSelectionEntity.insert(_connection, entities)
  }

  public override fun insertGeozoneGroupCrossRefs(entities: List<GeozoneGroupCrossRef>): Unit = performBlocking(__db, false, true) { _connection ->
    __insertAdapterOfGeozoneGroupCrossRef.insert(_connection, entities)
  }

  public override fun deleteCrossRefsByGroupId(groupId: Long): Unit = performBlocking(__db, false, true) { _connection ->
    _connection.execute("DELETE FROM geozone_group_cross_ref WHERE groupId = ?", listOf(groupId))
  }

  /**
   * Runs the interface's default body, so everything it writes shares this one transaction.
   */
  public override fun updateGroupOfZoneWithRefs(entity: CachedGroupOfZoneEntity, geozoneIds: List<Long>): Unit = performBlocking(__db, false, true) {
    super@GeofencesDao_Impl.updateGroupOfZoneWithRefs(entity, geozoneIds)
  }

  public override fun updateGroupsOfZoneWithRefs(groups: List<Pair<CachedGroupOfZoneEntity, List<Long>>>): Unit = performBlocking(__db, false, true) {
    super@GeofencesDao_Impl.updateGroupsOfZoneWithRefs(groups)
  }

  /**
   * Highest id first. Each group's geozones and their selection come from the helper below.
   */
  public override fun getAllGroupOfZones(): List<CachedGroupOfZoneWithGeozones> = performBlocking(__db, true, true) { _connection ->
    __groupsWithGeozones(_connection, "SELECT * FROM cached_group_of_zones ORDER BY id DESC", emptyList())
  }

  /**
   * The two related tables are listed as well, so the list is emitted again when a membership or
   * selection changes, not only a group row.
   */
  public override fun observeAllGroupOfZones(): Flow<List<CachedGroupOfZoneWithGeozones>> =
    createFlow(__db, true, arrayOf("geozone_group_cross_ref", "geozone_selection", "cached_geozones", "cached_group_of_zones")) { _connection ->
      __groupsWithGeozones(_connection, "SELECT * FROM cached_group_of_zones ORDER BY id DESC", emptyList())
    }

  /**
   * LIMIT 1 with firstOrNull gives null when no group has this id.
   */
  public override fun getGroupOfZone(id: Long): CachedGroupOfZoneWithGeozones? = performBlocking(__db, true, true) { _connection ->
    __groupsWithGeozones(_connection, "SELECT * FROM cached_group_of_zones WHERE id = ? LIMIT 1", listOf(id)).firstOrNull()
  }

  /**
   * One placeholder per id. An empty list gives "IN ()", which SQLite accepts and which matches no
   * group.
   */
  public override fun getGroupOfZones(ids: List<Long>): List<CachedGroupOfZoneWithGeozones> = performBlocking(__db, true, true) { _connection ->
    __groupsWithGeozones(_connection, "SELECT * FROM cached_group_of_zones WHERE id IN (${placeholders(ids.size)}) ORDER BY id DESC", ids)
  }

  /**
   * The Flow re-queries on changes to either table and is exposed as an RxJava Observable running
   * on the database's query context.
   */
  public override fun observeAllGeozones(): Observable<List<CachedGeozoneWithSelection>> =
    createFlow(__db, true, arrayOf("geozone_selection", "cached_geozones")) { _connection ->
      __geozonesWithSelection(_connection, "SELECT * FROM cached_geozones ORDER BY id DESC", emptyList())
    }.asObservable(__db.getQueryContext())

  public override fun getAllGeozones(): List<CachedGeozoneWithSelection> = performBlocking(__db, true, true) { _connection ->
    __geozonesWithSelection(_connection, "SELECT * FROM cached_geozones ORDER BY id DESC", emptyList())
  }

  /**
   * Read-only and outside a transaction, unlike the other group reads, so its three queries run as
   * separate reads. The match is a case-folded substring with both sides trimmed: " Depot " finds
   * "Main depot". An empty filter matches every name, and a NULL name never matches.
   */
  public override fun getGroupOfZones(filter: String): List<CachedGroupOfZoneWithGeozones> = performBlocking(__db, true, false) { _connection ->
    __groupsWithGeozones(_connection, """
        SELECT * FROM cached_group_of_zones
        WHERE lower(trim(name)) LIKE '%' || lower(trim(?)) || '%'
        ORDER BY id DESC
     """, listOf(filter))
  }

  public override suspend fun getGeozone(id: Long): CachedGeozoneWithSelection? = performSuspending(__db, true, true) { _connection ->
    __geozonesWithSelection(_connection, "SELECT * FROM cached_geozones WHERE id = ? LIMIT 1", listOf(id)).firstOrNull()
  }

  /**
   * SQLite ignores case in table names, so CACHED_GEOZONES is the same table. filterNotNull means
   * nothing is emitted while the geozone is missing; the cast only widens the element type.
   */
  public override fun observeGeozone(id: Long): Observable<CachedGeozoneWithSelection?> =
    createFlow(__db, true, arrayOf("geozone_selection", "cached_geozones")) { _connection ->
      __geozonesWithSelection(_connection, "SELECT * FROM CACHED_GEOZONES WHERE id = ? LIMIT 1", listOf(id)).firstOrNull()
    }.filterNotNull().asObservable(__db.getQueryContext()) as Observable<CachedGeozoneWithSelection?>

  /**
   * The argument order follows the placeholders: ids [3, 7] with filter "a" bind 3, 7 and "a" as
   * ?1, ?2 and ?3. The Longs bind as integers and the String binds as text.
   */
  public override fun getGeozones(ids: List<Long>, filter: String): List<CachedGeozoneWithSelection> = performBlocking(__db, true, true) { _connection ->
    __geozonesWithSelection(_connection, """
        SELECT * FROM CACHED_GEOZONES
        WHERE id IN (${placeholders(ids.size)})
        AND lower(trim(title)) LIKE '%' || lower(trim(?)) || '%'
        ORDER BY id DESC
    """, ids + filter)
  }

  /**
   * Only geozones with a selection row. There is no ORDER BY, so the order is not fixed.
   */
  public override suspend fun getAllSelectedGeozones(): List<CachedGeozoneWithSelection> = performSuspending(__db, true, true) { _connection ->
    __geozonesWithSelection(_connection, "SELECT * FROM CACHED_GEOZONES g WHERE EXISTS(SELECT * FROM GEOZONE_SELECTION WHERE geozoneId = g.id)", emptyList())
  }

  public override fun getSelectedGeozoneIds(): List<Long> = performBlocking(__db, true, false) { _connection ->
    _connection.queryList("SELECT geozoneId FROM GEOZONE_SELECTION", emptyList()) { it.getLong(0) }
  }

  public override suspend fun insertGeozoneSelection(entity: GeozoneSelectionEntity): Unit = performSuspending(__db, false, true) { _connection ->
    __insertAdapterOfGeozoneSelectionEntity_1.insert(_connection, entity)
  }

  public override suspend fun deleteGeozoneSelection(geozoneId: Long): Unit = performSuspending(__db, false, true) { _connection ->
    _connection.execute("DELETE FROM GEOZONE_SELECTION WHERE geozoneId = ?", listOf(geozoneId))
  }

  /**
   * A geozone in both the excluded group and another group is still returned, once.
   */
  public override fun getGroupedGeozoneIds(excludedGroupId: Long): List<Long> = performBlocking(__db, true, true) { _connection ->
    _connection.queryList("""
        SELECT DISTINCT geozoneId
        FROM geozone_group_cross_ref
        WHERE groupId != ?
    """, listOf(excludedGroupId)) { it.getLong(0) }
  }

  public override fun getGeozoneIdsForGroup(groupId: Long): List<Long> = performBlocking(__db, true, true) { _connection ->
    _connection.queryList("""
        SELECT geozoneId
        FROM geozone_group_cross_ref
        WHERE groupId = ?
    """, listOf(groupId)) { it.getLong(0) }
  }

  /**
   * The comparison is strict, so rows stamped exactly timeStamp are kept.
   */
  public override fun deleteGeozonesOlderThan(timeStamp: Long): Unit = performBlocking(__db, false, true) { _connection ->
    _connection.execute("DELETE FROM cached_geozones WHERE loadTimeStamp < ?", listOf(timeStamp))
  }

  public override fun deleteGroupOfZonesOlderThan(timeStamp: Long): Unit = performBlocking(__db, false, true) { _connection ->
    _connection.execute("DELETE FROM cached_group_of_zones WHERE loadTimeStamp < ?", listOf(timeStamp))
  }

  public override fun replaceGroupsOfZonesWithMetadata(mappedGroups: List<CachedGroupOfZoneEntity>, unitCrossRefs: List<GeozoneGroupCrossRef>, unitSelections: List<GeozoneSelectionEntity>, timeStamp: Long): Unit = performBlocking(__db, false, true) {
    super@GeofencesDao_Impl.replaceGroupsOfZonesWithMetadata(mappedGroups, unitCrossRefs, unitSelections, timeStamp)
  }

  public override fun replaceGeozones(entities: List<CachedGeozoneEntity>, timeStamp: Long): Unit = performBlocking(__db, false, true) {
    super@GeofencesDao_Impl.replaceGeozones(entities, timeStamp)
  }

  /**
   * Drops the selection rows whose geozone has left cached_geozones, for example after
   * deleteGeozonesOlderThan.
   */
  public override fun cleanOrphanedSelections(): Unit = performBlocking(__db, false, true) { _connection ->
    _connection.execute("DELETE FROM geozone_selection WHERE geozoneId NOT IN (SELECT id FROM cached_geozones)", emptyList())
  }

  /**
   * A suspending transaction: the queries of the default body join it and commit together.
   */
  public override suspend fun setAllGeozonesSelected(state: Boolean): Unit = performInTransactionSuspending(__db) {
    super@GeofencesDao_Impl.setAllGeozonesSelected(state)
  }

  public override suspend fun setGroupGeozonesSelected(groupId: Long, filter: String?, state: Boolean): Unit = performInTransactionSuspending(__db) {
    super@GeofencesDao_Impl.setGroupGeozonesSelected(groupId, filter, state)
  }

  public override suspend fun deleteAllGeozoneSelections(): Unit = performSuspending(__db, false, true) { _connection ->
    _connection.execute("DELETE FROM GEOZONE_SELECTION", emptyList())
  }

  /**
   * Rows already present are skipped through OR IGNORE, so calling this twice leaves one row per
   * geozone.
   */
  public override suspend fun selectAllGeozonesInCache(): Unit = performSuspending(__db, false, true) { _connection ->
    _connection.execute("""
        INSERT OR IGNORE INTO GEOZONE_SELECTION (geozoneId)
        SELECT gz.id FROM CACHED_GEOZONES AS gz
    """, emptyList())
  }

  /**
   * Only ids that are both in the group and in cached_geozones get selected; cross-refs to
   * uncached geozones add nothing.
   */
  public override suspend fun selectAllGeozonesInGroup(groupId: Long): Unit = performSuspending(__db, false, true) { _connection ->
    _connection.execute("""
        INSERT OR IGNORE INTO GEOZONE_SELECTION (geozoneId)
        SELECT g.id
        FROM CACHED_GEOZONES AS g
        WHERE g.id IN (SELECT geozoneId FROM geozone_group_cross_ref WHERE groupId = ?)
    """, listOf(groupId))
  }

  /**
   * The filter fills three placeholders, one per column, so it is bound three times after groupId.
   * A geozone matches on title, descr or type; a NULL descr simply does not match on that column.
   */
  public override suspend fun selectFilteredGeozonesInGroup(groupId: Long, filter: String): Unit = performSuspending(__db, false, true) { _connection ->
    _connection.execute("""
        INSERT OR IGNORE INTO GEOZONE_SELECTION (geozoneId)
        SELECT g.id
        FROM CACHED_GEOZONES AS g
        WHERE g.id IN (
            SELECT geozoneId FROM geozone_group_cross_ref WHERE groupId = ?
        )
        AND (
            lower(trim(g.title)) LIKE '%' || lower(trim(?)) || '%'
            OR lower(trim(g.descr)) LIKE '%' || lower(trim(?)) || '%'
            OR lower(trim(g.type)) LIKE '%' || lower(trim(?)) || '%'
        )
    """, listOf(groupId, filter, filter, filter))
  }

  /**
   * Works from the cross-refs alone, so it also clears selections of group members that are no
   * longer cached.
   */
  public override suspend fun deselectAllGeozonesInGroup(groupId: Long): Unit = performSuspending(__db, false, true) { _connection ->
    _connection.execute("""
        DELETE FROM GEOZONE_SELECTION
        WHERE geozoneId IN (
            SELECT geozoneId FROM geozone_group_cross_ref WHERE groupId = ?
        )
    """, listOf(groupId))
  }

  /**
   * Uses the same condition as selectFilteredGeozonesInGroup, so the pair selects and deselects
   * the same geozones for a given filter.
   */
  public override suspend fun deselectFilteredGeozonesInGroup(groupId: Long, filter: String): Unit = performSuspending(__db, false, true) { _connection ->
    _connection.execute("""
        DELETE FROM GEOZONE_SELECTION
        WHERE geozoneId IN (
            SELECT g.id
            FROM CACHED_GEOZONES AS g
            WHERE g.id IN (
                SELECT geozoneId FROM geozone_group_cross_ref WHERE groupId = ?
            )
            AND (
                lower(trim(g.title)) LIKE '%' || lower(trim(?)) || '%'
                OR lower(trim(g.descr)) LIKE '%' || lower(trim(?)) || '%'
                OR lower(trim(g.type)) LIKE '%' || lower(trim(?)) || '%'
            )
        )
    """, listOf(groupId, filter, filter, filter))
  }

  public override fun getGroupIdsForGeozone(geozoneId: Long): List<Long> = performBlocking(__db, true, false) { _connection ->
    _connection.queryList("SELECT groupId FROM geozone_group_cross_ref WHERE geozoneId = ?", listOf(geozoneId)) { it.getLong(0) }
  }

  /**
   * No ORDER BY, unlike the other group reads.
   */
  public override suspend fun getGroupsForGeozone(geozoneId: Long): List<CachedGroupOfZoneWithGeozones> = performSuspending(__db, true, true) { _connection ->
    __groupsWithGeozones(_connection, """
        SELECT * FROM cached_group_of_zones
        WHERE id IN (SELECT groupId FROM geozone_group_cross_ref WHERE geozoneId = ?)
    """, listOf(geozoneId))
  }

  /**
   * Reads the parent rows first, then attaches the selection in one pass over their ids.
   */
  private fun __geozonesWithSelection(_connection: SQLiteConnection, _sql: String, _args: List<Any?>): List<CachedGeozoneWithSelection> =
    __fetchRelationshipGeozoneSelection(_connection, _connection.queryList(_sql, _args) { __readCachedGeozoneEntity(it) })

  /**
   * Groups keep the order of _sql, and a group with no cross-refs gets an empty geozone list.
   */
  private fun __groupsWithGeozones(_connection: SQLiteConnection, _sql: String, _args: List<Any?>): List<CachedGroupOfZoneWithGeozones> {
    val _groups: List<CachedGroupOfZoneEntity> = _connection.queryList(_sql, _args) {
      CachedGroupOfZoneEntity(it.long("id"), it.textOrNull("name"), it.long("loadTimeStamp"))
    }
    // Geozones of every group through the junction table, then the selection of those geozones.
    val _geozonesOfGroup: MutableMap<Long, MutableList<CachedGeozoneEntity>> = HashMap()
    // The keys are distinct and split into chunks of up to 999 bind values: 2500 groups take three
    // queries with 999, 999 and 502 placeholders.
    _groups.map { it.id }.distinct().chunked(MAX_BIND_PARAMETER_CNT).forEach { _keys ->
      _connection.queryList("SELECT `cached_geozones`.*,_junction.`groupId` FROM `geozone_group_cross_ref` AS _junction INNER JOIN `cached_geozones` ON (_junction.`geozoneId` = `cached_geozones`.`id`) WHERE _junction.`groupId` IN (${placeholders(_keys.size)})", _keys) {
        // The junction's groupId is read next to the geozone columns. A geozone in two groups
        // comes back twice, once per group, and the INNER JOIN drops refs to uncached geozones.
        it.long("groupId") to __readCachedGeozoneEntity(it)
      }.forEach { (_groupId, _geozone) -> _geozonesOfGroup.getOrPut(_groupId) { ArrayList() }.add(_geozone) }
    }
    // Duplicates are removed by id, so each geozone's selection is looked up once.
    val _withSelection: Map<Long, CachedGeozoneWithSelection> =
      __fetchRelationshipGeozoneSelection(_connection, _geozonesOfGroup.values.flatten().distinctBy { it.id }).associateBy { it.entity.id }
    // getValue cannot miss here: every geozone in _geozonesOfGroup was passed to the selection
    // fetch above.
    return _groups.map { _group ->
      CachedGroupOfZoneWithGeozones(_group, _geozonesOfGroup[_group.id].orEmpty().map { _withSelection.getValue(it.id) })
    }
  }

  /**
   * Returns one result per input, in input order and with duplicates kept.
   */
  private fun __fetchRelationshipGeozoneSelection(_connection: SQLiteConnection, _geozones: List<CachedGeozoneEntity>): List<CachedGeozoneWithSelection> {
    val _selected: MutableSet<Long> = HashSet()
    _geozones.map { it.id }.distinct().chunked(MAX_BIND_PARAMETER_CNT).forEach { _keys ->
      _selected += _connection.queryList("SELECT `geozoneId` FROM `geozone_selection` WHERE `geozoneId` IN (${placeholders(_keys.size)})", _keys) { it.getLong(0) }
    }
    // The selection entity is rebuilt from the id alone, since the selection query reads only that
    // column.
    return _geozones.map { CachedGeozoneWithSelection(it, if (it.id in _selected) GeozoneSelectionEntity(it.id) else null) }
  }

  /**
   * Columns are found by name, and a missing column throws. The radius and maxSpeed doubles narrow
   * to Float, color narrows to Int, and only title, descr and icon may be NULL.
   */
  private fun __readCachedGeozoneEntity(_stmt: SQLiteStatement): CachedGeozoneEntity = CachedGeozoneEntity(
    _stmt.long("id"), _stmt.bool("isStub"), _stmt.textOrNull("title"), _stmt.text("points"), _stmt.double("radius").toFloat(),
    _stmt.text("maxPoint"), _stmt.text("minPoint"), _stmt.textOrNull("descr"), _stmt.double("maxSpeed").toFloat(),
    _stmt.long("color").toInt(), _stmt.long("loadTimeStamp"), _stmt.text("type"), _stmt.double("surfaceArea"),
    _stmt.double("perimeter"), _stmt.long("timeWindowFrom"), _stmt.long("timeWindowTo"), _stmt.textOrNull("icon")
  )

  public companion object {
    // The tables use no type converters, so this list is empty.
    public fun getRequiredConverters(): List<KClass<*>> = emptyList()
  }
}
