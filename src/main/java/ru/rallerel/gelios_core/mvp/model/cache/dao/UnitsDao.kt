/*
 * Declares the queries over the unit cache: units in cached_units, groups in cached_groups,
 * unit-to-group links in unit_group_cross_ref, and selected unit ids in unit_selection. Reads
 * returning CachedUnitWithSelection or CachedGroupWithUnits are marked @Transaction, so main rows
 * and related rows come from one consistent read. cleanOrphanedUnitSelections clears selections
 * whose unit row is gone, so it belongs after deleteUnitsOlderThan. Plain, suspend, Observable and
 * Flow methods sit side by side, and plain ones run synchronously on the calling thread.
 */
package ru.rallerel.gelios_core.mvp.model.cache.dao

import androidx.room.Dao
import androidx.room.Insert
import androidx.room.OnConflictStrategy
import androidx.room.Query
import androidx.room.RewriteQueriesToDropUnusedColumns
import androidx.room.Transaction
import androidx.room.Upsert
import io.reactivex.Observable
import kotlinx.coroutines.flow.Flow
import ru.rallerel.gelios_core.mvp.model.cache.entity.units.CachedGroupEntity
import ru.rallerel.gelios_core.mvp.model.cache.entity.units.CachedGroupWithUnits
import ru.rallerel.gelios_core.mvp.model.cache.entity.units.CachedUnitEntity
import ru.rallerel.gelios_core.mvp.model.cache.entity.units.CachedUnitWithSelection
import ru.rallerel.gelios_core.mvp.model.cache.entity.units.UnitGroupCrossRef
import ru.rallerel.gelios_core.mvp.model.cache.entity.units.UnitSelectionEntity
import java.util.Locale

@Dao
interface UnitsDao {
    // ---Units-section---

    @Insert(onConflict = OnConflictStrategy.REPLACE)
    fun upsertUnits(entities: List<CachedUnitEntity>)

    @Insert(onConflict = OnConflictStrategy.REPLACE)
    fun upsertUnit(entity: CachedUnitEntity)

    @Transaction
    @Query("SELECT * FROM cached_units WHERE isStub = :isStub")
    fun getAllUnits(isStub: Boolean): List<CachedUnitWithSelection>

    @Transaction
    @Query("SELECT * FROM cached_units WHERE id = :id")
    fun getUnit(id: Long): CachedUnitWithSelection?

    @Transaction
    @Query("SELECT * FROM cached_units WHERE id IN (:ids)")
    suspend fun getUnitsByIds(ids: List<Long>): List<CachedUnitWithSelection>

    @RewriteQueriesToDropUnusedColumns
    @Transaction
    @Query("SELECT * FROM cached_units WHERE id = :id")
    fun observeUnitById(id: Long): Observable<CachedUnitWithSelection>

    @RewriteQueriesToDropUnusedColumns
    @Transaction
    @Query("SELECT * FROM cached_units WHERE id IN (SELECT unitId FROM unit_selection)")
    fun observeAllSelectedUnits(): Observable<List<CachedUnitWithSelection>>

    @Transaction
    @Query("SELECT * FROM cached_units WHERE id IN (SELECT unitId FROM unit_selection) ORDER BY name " +
            "COLLATE NOCASE ASC")
    /**
     * Reads the selected units once, sorted by name with NOCASE so "alpha" and "Alpha" sort
     * together.
     */
    suspend fun getAllSelectedGeofences(): List<CachedUnitWithSelection>

    @Upsert
    fun upsertUnitSelections(unitSelections: List<UnitSelectionEntity>)

    @Query("""
        DELETE FROM unit_selection
        WHERE unitId NOT IN (SELECT id FROM cached_units)""")
    /**
     * Leaves dangling selections in place until called; run it after deleteUnitsOlderThan so no
     * selection points at a removed unit.
     */
    fun cleanOrphanedUnitSelections()

    /**
     * The comparison is strict, so a unit stamped exactly at the cutoff stays. Example: cutoff
     * 1000 deletes a row stamped 999 but keeps 1000.
     */
    @Query("DELETE FROM cached_units WHERE loadTimeStamp < :timeStamp")
    fun deleteUnitsOlderThan(timeStamp: Long)

    @Query("UPDATE cached_units SET isStub = :isStub WHERE id = :unitId")
    fun changeUnitIsStub(unitId: Long, isStub: Boolean)

    // ---Selection-section---

    @Insert(onConflict = OnConflictStrategy.REPLACE)
    suspend fun insertUnitSelection(entity: UnitSelectionEntity)

    /**
     * Has no conflict strategy, so the default ABORT applies and a key clash fails the insert,
     * unlike insertUnitSelection.
     */
    @Insert
    fun insertAllUnitSelections(entities: List<UnitSelectionEntity>)

    @Query("DELETE FROM unit_selection WHERE unitId = :unitId")
    suspend fun deleteUnitSelection(unitId: Long)

    @Query("DELETE FROM unit_selection")
    suspend fun deleteAllUnitSelections()

    @Query("SELECT unitId FROM unit_selection")
    fun getSelectedUnitIds(): List<Long>

    @Query("""
        INSERT OR IGNORE INTO unit_selection (unitId) 
        SELECT id FROM cached_units""")
    suspend fun selectAllUnitsInCache()

    /**
     * Runs the chosen bulk statement inside one transaction. true selects every cached unit; false
     * clears the whole selection, including entries for units not in the cache.
     */
    @Transaction
    suspend fun setAllUnitsSelected(state: Boolean) {
        if (state) {
            selectAllUnitsInCache()
        } else {
            deleteAllUnitSelections()
        }
    }

    // ---Groups-section---

    @Insert(onConflict = OnConflictStrategy.REPLACE)
    fun upsertGroups(entities: List<CachedGroupEntity>)

    /**
     * Only adds links and never removes one, so a unit dropped from a group keeps its old link
     * unless deleteUnitCrossRefsByGroupId runs.
     */
    @Insert(onConflict = OnConflictStrategy.REPLACE)
    fun upsertCrossRefs(unitCrossRefs: List<UnitGroupCrossRef>)

    @Transaction
    @Query(
        "SELECT * FROM cached_groups ORDER BY title " +
                "COLLATE NOCASE ASC"
    )
    fun observeAllGroups(): Flow<List<CachedGroupWithUnits>>

    @Transaction
    @Query(
        "SELECT * FROM cached_groups ORDER BY title " +
                "COLLATE NOCASE ASC"
    )
    suspend fun getAllGroupsSuspend(): List<CachedGroupWithUnits>

    @Transaction
    @Query("SELECT * FROM cached_groups WHERE id IN (:ids)")
    suspend fun getGroupsByIds(ids: List<Long>): List<CachedGroupWithUnits>

    /**
     * A group is deleted if no link points to it or if it is older than the cutoff; either
     * condition alone is enough. Example: a group stamped 2000 with cutoff 1000 but no links is
     * still removed.
     */
    @Query("""
        DELETE FROM cached_groups 
        WHERE id NOT IN (SELECT DISTINCT groupId FROM unit_group_cross_ref) 
        OR loadTimeStamp < :timeStamp""")
    fun deleteGroupsOlderThan(timeStamp: Long)

    @Transaction
    @Query("SELECT * FROM cached_groups WHERE id = :id")
    fun getGroup(id: Long): CachedGroupWithUnits

    @Insert(onConflict = OnConflictStrategy.REPLACE)
    fun insertUnitGroupCrossRefs(entities: List<UnitGroupCrossRef>)

    @Insert(onConflict = OnConflictStrategy.REPLACE)
    fun upsertGroup(entity: CachedGroupEntity)

    @Query("DELETE FROM unit_group_cross_ref WHERE groupId = :groupId")
    fun deleteUnitCrossRefsByGroupId(groupId: Long)

    /**
     * Replaces a group's membership wholesale: it writes the group row, deletes all of its old
     * links, then inserts one link per unitId. The delete must come first, or it would also wipe
     * the new links. An empty unitIds list leaves the group without links, so
     * deleteGroupsOlderThan removes it on its next run.
     */
    @Transaction
    fun updateGroupWithRefs(entity: CachedGroupEntity, unitIds: List<Long>) {
        upsertGroup(entity)
        deleteUnitCrossRefsByGroupId(entity.id)
        val refs = unitIds.map { UnitGroupCrossRef(groupId = entity.id, unitId = it) }
        insertUnitGroupCrossRefs(refs)
    }

    /**
     * Writes groups, links and selections in one transaction. Nothing here deletes older links or
     * selections, so earlier memberships persist.
     */
    @Transaction
    fun replaceGroupsWithMetadata(mappedGroups: List<CachedGroupEntity>,
                                  unitCrossRefs: List<UnitGroupCrossRef>,
                                  unitSelections: List<UnitSelectionEntity>) {
        upsertGroups(mappedGroups)
        upsertCrossRefs(unitCrossRefs)
        upsertUnitSelections(unitSelections)
    }

    @Transaction
    fun updateGroupsWithRefs(groups: List<Pair<CachedGroupEntity, List<Long>>>) {
        groups.forEach { (group, unitIds) ->
            updateGroupWithRefs(group, unitIds)
        }
    }

    // Units that belong to any group other than the excluded one
    @Query("SELECT DISTINCT unitId FROM unit_group_cross_ref WHERE groupId != :excludedGroupId")
    fun getGroupedUnitIds(excludedGroupId: Long): List<Long>

    // ---Groups with Units selections section---

    // Remove selections for units in a specific group
    @Query("""
        DELETE FROM unit_selection 
        WHERE unitId IN (
            SELECT unitId FROM unit_group_cross_ref WHERE groupId = :groupId
        )"""
    )
    suspend fun deselectAllUnitsInGroup(groupId: Long)

    @Query("""
        DELETE FROM unit_selection
        WHERE unitId IN (
            SELECT u.id FROM cached_units u
            WHERE EXISTS (
                SELECT 1 FROM unit_group_cross_ref r 
                WHERE r.unitId = u.id AND r.groupId = :groupId
            )
            AND (LOWER(u.name) LIKE '%' || :filter || '%')
        )"""
    )
    /**
     * filter must already be lowercase, because only the name column is lowered;
     * setGroupUnitsSelected takes care of this. Example: filter "van" removes selections for units
     * named "Van 2" and "Caravan".
     */
    suspend fun deselectFilteredUnitsInGroup(groupId: Long, filter: String)

    // Batch select units in a group
    @Query("""
        INSERT OR IGNORE INTO unit_selection (unitId)
        SELECT DISTINCT unitId FROM unit_group_cross_ref WHERE groupId = :groupId"""
    )
    /**
     * Selects units from their links alone, so a linked unitId with no row in cached_units is
     * still added. The filtered variant requires the unit row to exist.
     */
    suspend fun selectAllUnitsInGroup(groupId: Long)

    @Query("""
        INSERT OR IGNORE INTO unit_selection (unitId)
        SELECT id FROM cached_units 
        WHERE EXISTS (
                SELECT 1 FROM unit_group_cross_ref 
                WHERE unit_group_cross_ref.unitId = cached_units.id 
                AND unit_group_cross_ref.groupId = :groupId)
        AND (LOWER(name) LIKE '%' || :filter || '%')"""
    )
    /**
     * Adds only units present in cached_units whose lowered name contains filter. An empty filter
     * would match every name, but setGroupUnitsSelected never passes one.
     */
    suspend fun selectFilteredUnitsInGroup(groupId: Long, filter: String)

    // A non-empty filter limits the change to the group's units whose name contains it
    suspend fun setGroupUnitsSelected(groupId: Long, filter: String?, state: Boolean) {
        if (state) {
            if (!filter.isNullOrEmpty()) {
                selectFilteredUnitsInGroup(groupId, filter.lowercase(Locale.ROOT))
            } else {
                selectAllUnitsInGroup(groupId)
            }
        } else {
            if (!filter.isNullOrEmpty()) {
                deselectFilteredUnitsInGroup(groupId, filter.lowercase(Locale.ROOT))
            } else {
                deselectAllUnitsInGroup(groupId)
            }
        }
    }

    /**
     * A group matches when its title or the name of any linked unit contains titleFilter. Lowering
     * is applied only to the columns, so titleFilter must be lowercase already.
     */
    @Transaction
    @Query("""
        SELECT * FROM cached_groups g
        WHERE LOWER(g.title) LIKE '%' || :titleFilter || '%'
            OR EXISTS (
                SELECT 1 FROM unit_group_cross_ref r 
                JOIN cached_units u ON r.unitId = u.id
                WHERE r.groupId = g.id 
                AND LOWER(u.name) LIKE '%' || :titleFilter || '%'
            )
        ORDER BY g.title 
        COLLATE NOCASE ASC"""
    )
    suspend fun getFilteredUnitsGroups(titleFilter: String): List<CachedGroupWithUnits>


}
