/*
 * Caches units, unit groups, their many-to-many links in unit_group_cross_ref, and which units are
 * selected (unit_selection), for the UnitsDao interface. Every read that returns units with their
 * selection, or groups with their units, goes through __unitsWithSelection or __groupsWithUnits.
 * These run the parent query and then one or more key-chunked queries for the related rows, all
 * inside one read transaction, so both passes see the same data. Observable and Flow reads re-run
 * when any table they draw on changes, and the bodies of the interface's own compound updates run
 * inside a single transaction.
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
import ru.rallerel.gelios_core.mvp.model.cache.entity.units.CachedGroupEntity
import ru.rallerel.gelios_core.mvp.model.cache.entity.units.CachedGroupWithUnits
import ru.rallerel.gelios_core.mvp.model.cache.entity.units.CachedUnitEntity
import ru.rallerel.gelios_core.mvp.model.cache.entity.units.CachedUnitWithSelection
import ru.rallerel.gelios_core.mvp.model.cache.entity.units.UnitGroupCrossRef
import ru.rallerel.gelios_core.mvp.model.cache.entity.units.UnitSelectionEntity
import kotlin.reflect.KClass

/**
 * Runs the SQL of UnitsDao on the tables GeliosCacheDatabase_Impl creates. Relations are loaded as
 * Room loads them: a second query over the keys of all parent rows. Observables skip a null
 * result, like Room's RxJava 2 support.
 */
@Suppress("UNCHECKED_CAST", "LocalVariableName")
public class UnitsDao_Impl(
  __db: RoomDatabase,
) : UnitsDao {
  private val __db: RoomDatabase = __db

  /**
   * Each of the adapters below binds one entity type; single and list inserts share the same
   * adapter and query.
   */
  private val __insertAdapterOfCachedUnitEntity: EntityInsertAdapter<CachedUnitEntity> = CachedUnitInsertAdapter()

  private val __insertAdapterOfCachedGroupEntity: EntityInsertAdapter<CachedGroupEntity> = CachedGroupInsertAdapter()

  private val __insertAdapterOfUnitGroupCrossRef: EntityInsertAdapter<UnitGroupCrossRef> = UnitGroupCrossRefInsertAdapter()

  /**
   * For @Upsert and REPLACE inserts: the key is the only column, so replacing a row equals updating it.
   */
  private val __upsertAdapterOfUnitSelectionEntity: EntityInsertAdapter<UnitSelectionEntity> = UnitSelectionInsertAdapter()

  /**
   * Plain @Insert aborts on a unit that is already selected.
   */
  private val __insertAdapterOfUnitSelectionEntity: EntityInsertAdapter<UnitSelectionEntity> = object : EntityInsertAdapter<UnitSelectionEntity>() {
    protected override fun createQuery(): String = "INSERT INTO `unit_selection` (`unitId`) VALUES (?)"

    // Index 1 is the only placeholder in createQuery.
    protected override fun bind(statement: SQLiteStatement, entity: UnitSelectionEntity) {
      statement.bindLong(1, entity.unitId)
    }
  }

  public override fun upsertUnits(entities: List<CachedUnitEntity>): Unit = performBlocking(__db, false, true) { _connection ->
    __insertAdapterOfCachedUnitEntity.insert(_connection, entities)
  }

  public override fun upsertUnit(entity: CachedUnitEntity): Unit = performBlocking(__db, false, true) { _connection ->
    __insertAdapterOfCachedUnitEntity.insert(_connection, entity)
  }

  /**
   * Read-only but transactional, so the unit query and the selection query in __unitsWithSelection
   * see the same snapshot.
   */
  public override fun getAllUnits(isStub: Boolean): List<CachedUnitWithSelection> = performBlocking(__db, true, true) { _connection ->
    __unitsWithSelection(_connection, "SELECT * FROM cached_units WHERE isStub = ?", listOf(isStub))
  }

  /**
   * Returns null when no unit has this id.
   */
  public override fun getUnit(id: Long): CachedUnitWithSelection? = performBlocking(__db, true, true) { _connection ->
    __unitsWithSelection(_connection, "SELECT * FROM cached_units WHERE id = ?", listOf(id)).firstOrNull()
  }

  /**
   * Each id is one bound argument of the IN list; units come back in the order the SELECT yields
   * them, not the order of ids.
   */
  public override suspend fun getUnitsByIds(ids: List<Long>): List<CachedUnitWithSelection> = performSuspending(__db, true, true) { _connection ->
    __unitsWithSelection(_connection, "SELECT * FROM cached_units WHERE id IN (${placeholders(ids.size)})", ids)
  }

  /**
   * Watches unit_selection as well as cached_units, so selecting or deselecting the unit emits
   * again. A missing unit is filtered out rather than emitted.
   */
  public override fun observeUnitById(id: Long): Observable<CachedUnitWithSelection> =
    createFlow(__db, true, arrayOf("unit_selection", "cached_units")) { _connection ->
      __unitsWithSelection(_connection, "SELECT * FROM cached_units WHERE id = ?", listOf(id)).firstOrNull()
    }.filterNotNull().asObservable(__db.getQueryContext())

  /**
   * No filterNotNull here: with nothing selected the list is empty and is still emitted.
   */
  public override fun observeAllSelectedUnits(): Observable<List<CachedUnitWithSelection>> =
    createFlow(__db, true, arrayOf("unit_selection", "cached_units")) { _connection ->
      __unitsWithSelection(_connection, "SELECT * FROM cached_units WHERE id IN (SELECT unitId FROM unit_selection)", emptyList())
    }.asObservable(__db.getQueryContext())

  /**
   * COLLATE NOCASE sorts by name ignoring ASCII case, so "alpha" comes before "Beta".
   */
  public override suspend fun getAllSelectedGeofences(): List<CachedUnitWithSelection> = performSuspending(__db, true, true) { _connection ->
    __unitsWithSelection(_connection, "SELECT * FROM cached_units WHERE id IN (SELECT unitId FROM unit_selection) ORDER BY name COLLATE NOCASE ASC", emptyList())
  }

  public override fun upsertUnitSelections(unitSelections: List<UnitSelectionEntity>): Unit = performBlocking(__db, false, true) { _connection ->
    __upsertAdapterOfUnitSelectionEntity.insert(_connection, unitSelections)
  }

  /**
   * Removes selections whose unit is no longer cached, for example after deleteUnitsOlderThan.
   */
  public override fun cleanOrphanedUnitSelections(): Unit = performBlocking(__db, false, true) { _connection ->
    _connection.execute("""
        DELETE FROM unit_selection
        WHERE unitId NOT IN (SELECT id FROM cached_units)""", emptyList())
  }

  public override fun deleteUnitsOlderThan(timeStamp: Long): Unit = performBlocking(__db, false, true) { _connection ->
    _connection.execute("DELETE FROM cached_units WHERE loadTimeStamp < ?", listOf(timeStamp))
  }

  /**
   * Arguments are bound in placeholder order: isStub first, then unitId.
   */
  public override fun changeUnitIsStub(unitId: Long, isStub: Boolean): Unit = performBlocking(__db, false, true) { _connection ->
    _connection.execute("UPDATE cached_units SET isStub = ? WHERE id = ?", listOf(isStub, unitId))
  }

  /**
   * Uses the upsert adapter, not the plain one that insertAllUnitSelections uses.
   */
  public override suspend fun insertUnitSelection(entity: UnitSelectionEntity): Unit = performSuspending(__db, false, true) { _connection ->
    __upsertAdapterOfUnitSelectionEntity.insert(_connection, entity)
  }

  /**
   * With the plain INSERT, a unit that is already selected fails the statement, and the write
   * transaction rolls back the whole list.
   */
  public override fun insertAllUnitSelections(entities: List<UnitSelectionEntity>): Unit = performBlocking(__db, false, true) { _connection ->
    __insertAdapterOfUnitSelectionEntity.insert(_connection, entities)
  }

  public override suspend fun deleteUnitSelection(unitId: Long): Unit = performSuspending(__db, false, true) { _connection ->
    _connection.execute("DELETE FROM unit_selection WHERE unitId = ?", listOf(unitId))
  }

  public override suspend fun deleteAllUnitSelections(): Unit = performSuspending(__db, false, true) { _connection ->
    _connection.execute("DELETE FROM unit_selection", emptyList())
  }

  public override fun getSelectedUnitIds(): List<Long> = performBlocking(__db, true, false) { _connection ->
    _connection.queryList("SELECT unitId FROM unit_selection", emptyList()) { it.getLong(0) }
  }

  /**
   * OR IGNORE skips units that are already selected, so calling it twice changes nothing.
   */
  public override suspend fun selectAllUnitsInCache(): Unit = performSuspending(__db, false, true) { _connection ->
    _connection.execute("""
        INSERT OR IGNORE INTO unit_selection (unitId) 
        SELECT id FROM cached_units""", emptyList())
  }

  /**
   * The interface's own body runs in one suspending transaction, so its steps commit together.
   */
  public override suspend fun setAllUnitsSelected(state: Boolean): Unit = performInTransactionSuspending(__db) {
    super@UnitsDao_Impl.setAllUnitsSelected(state)
  }

  public override fun upsertGroups(entities: List<CachedGroupEntity>): Unit = performBlocking(__db, false, true) { _connection ->
    __insertAdapterOfCachedGroupEntity.insert(_connection, entities)
  }

  public override fun upsertCrossRefs(unitCrossRefs: List<UnitGroupCrossRef>): Unit = performBlocking(__db, false, true) { _connection ->
    __insertAdapterOfUnitGroupCrossRef.insert(_connection, unitCrossRefs)
  }

  /**
   * Lists the four tables that __groupsWithUnits reads, so a change to groups, links, units or
   * selection emits a new list.
   */
  public override fun observeAllGroups(): Flow<List<CachedGroupWithUnits>> =
    createFlow(__db, true, arrayOf("unit_group_cross_ref", "unit_selection", "cached_units", "cached_groups")) { _connection ->
      __groupsWithUnits(_connection, "SELECT * FROM cached_groups ORDER BY title COLLATE NOCASE ASC", emptyList())
    }

  public override suspend fun getAllGroupsSuspend(): List<CachedGroupWithUnits> = performSuspending(__db, true, true) { _connection ->
    __groupsWithUnits(_connection, "SELECT * FROM cached_groups ORDER BY title COLLATE NOCASE ASC", emptyList())
  }

  public override suspend fun getGroupsByIds(ids: List<Long>): List<CachedGroupWithUnits> = performSuspending(__db, true, true) { _connection ->
    __groupsWithUnits(_connection, "SELECT * FROM cached_groups WHERE id IN (${placeholders(ids.size)})", ids)
  }

  /**
   * Deletes a group when no cross ref names it, or when it was loaded before timeStamp, whichever
   * applies.
   */
  public override fun deleteGroupsOlderThan(timeStamp: Long): Unit = performBlocking(__db, false, true) { _connection ->
    _connection.execute("""
        DELETE FROM cached_groups 
        WHERE id NOT IN (SELECT DISTINCT groupId FROM unit_group_cross_ref) 
        OR loadTimeStamp < ?""", listOf(timeStamp))
  }

  /**
   * The result is non-null, so a missing group throws, as Room does.
   */
  public override fun getGroup(id: Long): CachedGroupWithUnits = performBlocking(__db, true, true) { _connection ->
    __groupsWithUnits(_connection, "SELECT * FROM cached_groups WHERE id = ?", listOf(id)).firstOrNull()
      ?: error("The query result was empty, but expected a single row to return a NON-NULL object of type <${CachedGroupWithUnits::class.qualifiedName}>.")
  }

  /**
   * Same adapter and statement as upsertCrossRefs.
   */
  public override fun insertUnitGroupCrossRefs(entities: List<UnitGroupCrossRef>): Unit = performBlocking(__db, false, true) { _connection ->
    __insertAdapterOfUnitGroupCrossRef.insert(_connection, entities)
  }

  public override fun upsertGroup(entity: CachedGroupEntity): Unit = performBlocking(__db, false, true) { _connection ->
    __insertAdapterOfCachedGroupEntity.insert(_connection, entity)
  }

  public override fun deleteUnitCrossRefsByGroupId(groupId: Long): Unit = performBlocking(__db, false, true) { _connection ->
    _connection.execute("DELETE FROM unit_group_cross_ref WHERE groupId = ?", listOf(groupId))
  }

  /**
   * The interface body runs in one write transaction, so a group and its links are not left
   * half-updated.
   */
  public override fun updateGroupWithRefs(entity: CachedGroupEntity, unitIds: List<Long>): Unit = performBlocking(__db, false, true) {
    super@UnitsDao_Impl.updateGroupWithRefs(entity, unitIds)
  }

  public override fun replaceGroupsWithMetadata(mappedGroups: List<CachedGroupEntity>, unitCrossRefs: List<UnitGroupCrossRef>, unitSelections: List<UnitSelectionEntity>): Unit = performBlocking(__db, false, true) {
    super@UnitsDao_Impl.replaceGroupsWithMetadata(mappedGroups, unitCrossRefs, unitSelections)
  }

  public override fun updateGroupsWithRefs(groups: List<Pair<CachedGroupEntity, List<Long>>>): Unit = performBlocking(__db, false, true) {
    super@UnitsDao_Impl.updateGroupsWithRefs(groups)
  }

  /**
   * DISTINCT collapses a unit that sits in several other groups into one id.
   */
  public override fun getGroupedUnitIds(excludedGroupId: Long): List<Long> = performBlocking(__db, true, false) { _connection ->
    _connection.queryList("SELECT DISTINCT unitId FROM unit_group_cross_ref WHERE groupId != ?", listOf(excludedGroupId)) { it.getLong(0) }
  }

  /**
   * Only selections change; the units and the group's links stay.
   */
  public override suspend fun deselectAllUnitsInGroup(groupId: Long): Unit = performSuspending(__db, false, true) { _connection ->
    _connection.execute("""
        DELETE FROM unit_selection 
        WHERE unitId IN (
            SELECT unitId FROM unit_group_cross_ref WHERE groupId = ?
        )""", listOf(groupId))
  }

  /**
   * LOWER applies only to the name, not to filter, so filter must already be lowercase to match:
   * "tr" matches "Truck 7", but "Tr" does not. An empty filter matches every unit in the group,
   * and % or _ in filter act as wildcards.
   */
  public override suspend fun deselectFilteredUnitsInGroup(groupId: Long, filter: String): Unit = performSuspending(__db, false, true) { _connection ->
    _connection.execute("""
        DELETE FROM unit_selection
        WHERE unitId IN (
            SELECT u.id FROM cached_units u
            WHERE EXISTS (
                SELECT 1 FROM unit_group_cross_ref r 
                WHERE r.unitId = u.id AND r.groupId = ?
            )
            AND (LOWER(u.name) LIKE '%' || ? || '%')
        )""", listOf(groupId, filter))
  }

  /**
   * OR IGNORE leaves already selected units in place, and DISTINCT drops any repeated link to the
   * same unit.
   */
  public override suspend fun selectAllUnitsInGroup(groupId: Long): Unit = performSuspending(__db, false, true) { _connection ->
    _connection.execute("""
        INSERT OR IGNORE INTO unit_selection (unitId)
        SELECT DISTINCT unitId FROM unit_group_cross_ref WHERE groupId = ?""", listOf(groupId))
  }

  /**
   * Same name matching as deselectFilteredUnitsInGroup: filter is compared against the lowercased
   * name as given.
   */
  public override suspend fun selectFilteredUnitsInGroup(groupId: Long, filter: String): Unit = performSuspending(__db, false, true) { _connection ->
    _connection.execute("""
        INSERT OR IGNORE INTO unit_selection (unitId)
        SELECT id FROM cached_units 
        WHERE EXISTS (
                SELECT 1 FROM unit_group_cross_ref 
                WHERE unit_group_cross_ref.unitId = cached_units.id 
                AND unit_group_cross_ref.groupId = ?)
        AND (LOWER(name) LIKE '%' || ? || '%')""", listOf(groupId, filter))
  }

  /**
   * titleFilter is bound twice, once for each placeholder. A group is kept when its title or any
   * of its units' names contains the filter, and the group then comes back with all of its units,
   * not only the matching ones.
   */
  public override suspend fun getFilteredUnitsGroups(titleFilter: String): List<CachedGroupWithUnits> = performSuspending(__db, true, true) { _connection ->
    __groupsWithUnits(_connection, """
        SELECT * FROM cached_groups g
        WHERE LOWER(g.title) LIKE '%' || ? || '%'
            OR EXISTS (
                SELECT 1 FROM unit_group_cross_ref r 
                JOIN cached_units u ON r.unitId = u.id
                WHERE r.groupId = g.id 
                AND LOWER(u.name) LIKE '%' || ? || '%'
            )
        ORDER BY g.title 
        COLLATE NOCASE ASC""", listOf(titleFilter, titleFilter))
  }

  /**
   * The parent rows come from _sql, and the selection of each is then attached by
   * __fetchRelationshipUnitSelection.
   */
  private fun __unitsWithSelection(_connection: SQLiteConnection, _sql: String, _args: List<Any?>): List<CachedUnitWithSelection> =
    __fetchRelationshipUnitSelection(_connection, _connection.queryList(_sql, _args) { __readCachedUnitEntity(it) })

  /**
   * Builds the groups in three passes: group rows from _sql, their units through the junction
   * table, then the selection of those units. Groups keep the order of _sql, and a group with no
   * links gets an empty unit list.
   */
  private fun __groupsWithUnits(_connection: SQLiteConnection, _sql: String, _args: List<Any?>): List<CachedGroupWithUnits> {
    val _groups: List<CachedGroupEntity> = _connection.queryList(_sql, _args) {
      CachedGroupEntity(it.long("id"), it.text("title"), it.textOrNull("icon"), it.long("loadTimeStamp"))
    }
    // Units of every group through the junction table, then the selection of those units.
    val _unitsOfGroup: MutableMap<Long, MutableList<CachedUnitEntity>> = HashMap()
    // Group ids are de-duplicated and bound in chunks of MAX_BIND_PARAMETER_CNT, one query per
    // chunk. Each row carries the unit's columns plus the groupId of its link, which decides the
    // list the unit joins.
    _groups.map { it.id }.distinct().chunked(MAX_BIND_PARAMETER_CNT).forEach { _keys ->
      _connection.queryList("SELECT `cached_units`.*,_junction.`groupId` FROM `unit_group_cross_ref` AS _junction INNER JOIN `cached_units` ON (_junction.`unitId` = `cached_units`.`id`) WHERE _junction.`groupId` IN (${placeholders(_keys.size)})", _keys) {
        it.long("groupId") to __readCachedUnitEntity(it)
      }.forEach { (_groupId, _unit) -> _unitsOfGroup.getOrPut(_groupId) { ArrayList() }.add(_unit) }
    }
    // A unit in two groups appears once in each group's list, so distinctBy keeps one copy before
    // the selection lookup. For groups 1 and 2 both holding unit 5, the junction rows are (1, u5)
    // and (2, u5), id 5 is bound once, and both groups receive the same CachedUnitWithSelection.
    // getValue cannot miss, because every unit in _unitsOfGroup went into that lookup.
    val _withSelection: Map<Long, CachedUnitWithSelection> =
      __fetchRelationshipUnitSelection(_connection, _unitsOfGroup.values.flatten().distinctBy { it.id }).associateBy { it.entity.id }
    return _groups.map { _group ->
      CachedGroupWithUnits(_group, _unitsOfGroup[_group.id].orEmpty().map { _withSelection.getValue(it.id) })
    }
  }

  /**
   * Ids are de-duplicated and chunked like the group keys above; with no units, no query runs and
   * the result is empty.
   */
  private fun __fetchRelationshipUnitSelection(_connection: SQLiteConnection, _units: List<CachedUnitEntity>): List<CachedUnitWithSelection> {
    val _selected: MutableSet<Long> = HashSet()
    _units.map { it.id }.distinct().chunked(MAX_BIND_PARAMETER_CNT).forEach { _keys ->
      _selected += _connection.queryList("SELECT `unitId` FROM `unit_selection` WHERE `unitId` IN (${placeholders(_keys.size)})", _keys) { it.getLong(0) }
    }
    // The result keeps the order of _units; a unit is paired with a UnitSelectionEntity only when
    // a unit_selection row holds its id, otherwise with null.
    return _units.map { CachedUnitWithSelection(it, if (it.id in _selected) UnitSelectionEntity(it.id) else null) }
  }

  /**
   * Columns are read by name, so their order in the SELECT does not matter, but the arguments must
   * follow CachedUnitEntity's parameter order. Nullable columns use the OrNull readers.
   */
  private fun __readCachedUnitEntity(_stmt: SQLiteStatement): CachedUnitEntity = CachedUnitEntity(
    _stmt.long("id"), _stmt.bool("isStub"), _stmt.text("name"), _stmt.textOrNull("phone"), _stmt.textOrNull("icon"),
    _stmt.textOrNull("lastMessage"), _stmt.textOrNull("driverName"), _stmt.textOrNull("driverPhone"), _stmt.text("sensorsInfo"),
    _stmt.textOrNull("custom"), _stmt.textOrNull("cmd"), _stmt.bool("isFree"), _stmt.long("loadTimeStamp"),
    _stmt.bool("isLocationValid"), _stmt.doubleOrNull("mileage"), _stmt.doubleOrNull("odometer"), _stmt.text("cf")
  )

  public companion object {
    public fun getRequiredConverters(): List<KClass<*>> = emptyList()
  }
}
