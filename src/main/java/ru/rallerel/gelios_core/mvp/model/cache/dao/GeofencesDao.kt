/*
 * Room DAO for the geozone cache, covering geozones, groups, the geozone_group_cross_ref link
 * table and geozone_selection. Writes are REPLACE upserts, and the replace methods upsert a batch
 * and then, in the same transaction, delete rows whose loadTimeStamp is older than the batch
 * stamp. A geozone counts as selected when its id has a row in geozone_selection, and the
 * set*Selected methods add such rows with INSERT OR IGNORE or remove them with DELETE. Relation
 * reads are wrapped in @Transaction so each parent and its related rows are loaded consistently.
 */
package ru.rallerel.gelios_core.mvp.model.cache.dao

import androidx.room.Dao
import androidx.room.Insert
import androidx.room.OnConflictStrategy
import androidx.room.Query
import androidx.room.Transaction
import io.reactivex.Observable
import kotlinx.coroutines.flow.Flow
import ru.rallerel.gelios_core.mvp.model.cache.entity.geofences.CachedGeozoneEntity
import ru.rallerel.gelios_core.mvp.model.cache.entity.geofences.CachedGeozoneWithSelection
import ru.rallerel.gelios_core.mvp.model.cache.entity.geofences.CachedGroupOfZoneEntity
import ru.rallerel.gelios_core.mvp.model.cache.entity.geofences.CachedGroupOfZoneWithGeozones
import ru.rallerel.gelios_core.mvp.model.cache.entity.geofences.GeozoneGroupCrossRef
import ru.rallerel.gelios_core.mvp.model.cache.entity.geofences.GeozoneSelectionEntity

@Dao
@Suppress("TooManyFunctions")
interface GeofencesDao {

    // ---------- WRITE (UPSERT) API ----------

    @Insert(onConflict = OnConflictStrategy.REPLACE)
    fun upsertGeozones(entities: List<CachedGeozoneEntity>)

    /**
     * With REPLACE, a row whose key conflicts is removed and the new one inserted, so every column
     * is overwritten, not merged.
     */
    @Insert(onConflict = OnConflictStrategy.REPLACE)
    fun upsertGeozone(entity: CachedGeozoneEntity)

    @Insert(onConflict = OnConflictStrategy.REPLACE)
    fun upsertGroupOfZones(entities: List<CachedGroupOfZoneEntity>)

    @Insert(onConflict = OnConflictStrategy.REPLACE)
    fun upsertGroupOfZone(entity: CachedGroupOfZoneEntity)

    @Insert(onConflict = OnConflictStrategy.REPLACE)
    fun upsertGeozoneGroupCrossRefs(unitCrossRefs: List<GeozoneGroupCrossRef>)

    @Insert(onConflict = OnConflictStrategy.REPLACE)
    fun upsertGeozoneSelectionEntities(unitSelections: List<GeozoneSelectionEntity>)

    /**
     * Behaves the same as upsertGeozoneSelectionEntities, and re-inserting an already-selected id
     * leaves one row.
     */
    @Insert(onConflict = OnConflictStrategy.REPLACE)
    fun insertAllGeozoneSelections(entities: List<GeozoneSelectionEntity>)

    // ---------- XREF UPSERTS ----------

    @Insert(onConflict = OnConflictStrategy.REPLACE)
    fun insertGeozoneGroupCrossRefs(entities: List<GeozoneGroupCrossRef>)

    /**
     * Clears every membership link of one group. updateGroupOfZoneWithRefs calls it before
     * re-adding links, so geozones dropped from the group disappear.
     */
    @Query("DELETE FROM geozone_group_cross_ref WHERE groupId = :groupId")
    fun deleteCrossRefsByGroupId(groupId: Long)

    /**
     * Rewrites a group's membership by upserting the group, deleting all its links, then inserting
     * one link per id. Deleting after inserting would erase the new links. For example, group 7
     * with ids [3, 5] ends up linked to exactly geozones 3 and 5, and an empty list leaves the
     * group with no members.
     */
    @Transaction
    fun updateGroupOfZoneWithRefs(entity: CachedGroupOfZoneEntity, geozoneIds: List<Long>) {
        upsertGroupOfZone(entity)
        deleteCrossRefsByGroupId(entity.id)
        insertGeozoneGroupCrossRefs(geozoneIds.map { GeozoneGroupCrossRef(entity.id, it) })
    }

    /**
     * All groups are rewritten inside one outer transaction, so if one fails, the earlier ones
     * roll back too.
     */
    @Transaction
    fun updateGroupsOfZoneWithRefs(groups: List<Pair<CachedGroupOfZoneEntity, List<Long>>>) {
        groups.forEach { (group, geozoneIds) ->
            updateGroupOfZoneWithRefs(group, geozoneIds)
        }
    }

    // ---------- QUERY API (WITH RELATIONS) ----------

    @Transaction
    @Query("SELECT * FROM cached_group_of_zones ORDER BY id DESC")
    fun getAllGroupOfZones(): List<CachedGroupOfZoneWithGeozones>

    /**
     * The Flow emits again whenever Room sees a change in the queried tables.
     */
    @Transaction
    @Query("SELECT * FROM cached_group_of_zones ORDER BY id DESC")
    fun observeAllGroupOfZones(): Flow<List<CachedGroupOfZoneWithGeozones>>

    /**
     * Returns null when no group has this id.
     */
    @Transaction
    @Query("SELECT * FROM cached_group_of_zones WHERE id = :id LIMIT 1")
    fun getGroupOfZone(id: Long): CachedGroupOfZoneWithGeozones?

    @Transaction
    @Query("SELECT * FROM cached_group_of_zones WHERE id IN (:ids) ORDER BY id DESC")
    fun getGroupOfZones(ids: List<Long>): List<CachedGroupOfZoneWithGeozones>

    /**
     * The Observable re-emits the full list after changes to the observed tables.
     */
    @Transaction
    @Query("SELECT * FROM cached_geozones ORDER BY id DESC")
    fun observeAllGeozones(): Observable<List<CachedGeozoneWithSelection>>

    @Transaction
    @Query("SELECT * FROM cached_geozones ORDER BY id DESC")
    fun getAllGeozones(): List<CachedGeozoneWithSelection>

    /**
     * Matching is a case-insensitive substring test after both sides are trimmed. For example,
     * filter " Depot " matches name "Main depot", and an empty filter matches every non-null name.
     * Rows whose name is NULL never match.
     */
    @Query(
        """
        SELECT * FROM cached_group_of_zones
        WHERE lower(trim(name)) LIKE '%' || lower(trim(:filter)) || '%'
        ORDER BY id DESC
     """
    )
    fun getGroupOfZones(filter: String): List<CachedGroupOfZoneWithGeozones>

    // Geozones with selection
    @Transaction
    @Query("SELECT * FROM cached_geozones WHERE id = :id LIMIT 1")
    suspend fun getGeozone(id: Long): CachedGeozoneWithSelection?

    @Transaction
    @Query("SELECT * FROM CACHED_GEOZONES WHERE id = :id LIMIT 1")
    fun observeGeozone(id: Long): Observable<CachedGeozoneWithSelection?>

    /**
     * A geozone is returned only if its id is in the list and its trimmed, lowercased title
     * contains the filter. A NULL title excludes the row.
     */
    @Transaction
    @Query(
        """
        SELECT * FROM CACHED_GEOZONES
        WHERE id IN (:ids)
        AND lower(trim(title)) LIKE '%' || lower(trim(:filter)) || '%'
        ORDER BY id DESC
    """
    )
    fun getGeozones(ids: List<Long>, filter: String): List<CachedGeozoneWithSelection>

    // Selected geozones
    @Transaction
    @Query("SELECT * FROM CACHED_GEOZONES g WHERE EXISTS(SELECT * FROM GEOZONE_SELECTION WHERE geozoneId = g.id)")
    suspend fun getAllSelectedGeozones(): List<CachedGeozoneWithSelection>

    /**
     * Returns every stored selection id, whether or not that geozone is still cached.
     */
    @Query("SELECT geozoneId FROM GEOZONE_SELECTION")
    fun getSelectedGeozoneIds(): List<Long>

    /**
     * IGNORE makes selecting an already-selected geozone a no-op instead of an error.
     */
    @Insert(onConflict = OnConflictStrategy.IGNORE)
    suspend fun insertGeozoneSelection(entity: GeozoneSelectionEntity)

    @Query("DELETE FROM GEOZONE_SELECTION WHERE geozoneId = :geozoneId")
    suspend fun deleteGeozoneSelection(geozoneId: Long)

    /**
     * Returns geozones that belong to at least one group other than the excluded one. DISTINCT
     * collapses a geozone that sits in several such groups.
     */
    @Transaction
    @Query(
        """
        SELECT DISTINCT geozoneId
        FROM geozone_group_cross_ref
        WHERE groupId != :excludedGroupId
    """
    )
    fun getGroupedGeozoneIds(excludedGroupId: Long): List<Long>

    @Transaction
    @Query(
        """
        SELECT geozoneId
        FROM geozone_group_cross_ref
        WHERE groupId = :groupId
    """
    )
    fun getGeozoneIdsForGroup(groupId: Long): List<Long>

    /**
     * The comparison is strictly less-than, so rows stamped exactly timeStamp survive.
     */
    @Query("DELETE FROM cached_geozones WHERE loadTimeStamp < :timeStamp")
    fun deleteGeozonesOlderThan(timeStamp: Long)

    @Query("DELETE FROM cached_group_of_zones WHERE loadTimeStamp < :timeStamp")
    fun deleteGroupOfZonesOlderThan(timeStamp: Long)

    // ---------- REPLACE (DELETE OUT-DATED) API ----------

    @Transaction
    fun replaceGroupsOfZonesWithMetadata(
        mappedGroups: List<CachedGroupOfZoneEntity>,
        unitCrossRefs: List<GeozoneGroupCrossRef>,
        unitSelections: List<GeozoneSelectionEntity>,
        timeStamp: Long
    ) {
        // 1) UPSERT
        upsertGroupOfZones(mappedGroups)
        // Links and selections are only added here, and the step below deletes just group rows
        // older than timeStamp.
        upsertGeozoneGroupCrossRefs(unitCrossRefs)
        upsertGeozoneSelectionEntities(unitSelections)

        // 2) DELETE
        deleteGroupOfZonesOlderThan(timeStamp)
    }

    /**
     * Upserts the batch and then deletes every geozone whose loadTimeStamp is below timeStamp, in
     * one transaction. Entities must carry a loadTimeStamp of at least timeStamp, or they are
     * removed right after being written. For example, with timeStamp 1000, a row stamped 1000
     * stays and a row stamped 900 is deleted.
     */
    @Transaction
    fun replaceGeozones(entities: List<CachedGeozoneEntity>, timeStamp: Long) {
        println("===> upsert, timestamp: $timeStamp")
        upsertGeozones(entities)
        deleteGeozonesOlderThan(timeStamp)
    }

    /**
     * Cleanup: selections only make sense if geozone exists in cache (relation-based filtering).
     */
    @Query("DELETE FROM geozone_selection WHERE geozoneId NOT IN (SELECT id FROM cached_geozones)")
    fun cleanOrphanedSelections()

    // ---------- SELECTION CONTROLS (DB) ----------

    @Transaction
    suspend fun setAllGeozonesSelected(state: Boolean) {
        // True selects every geozone currently cached, and false clears all selections, including
        // those of uncached ids.
        if (state) selectAllGeozonesInCache() else deleteAllGeozoneSelections()
    }

    @Transaction
    suspend fun setGroupGeozonesSelected(groupId: Long, filter: String?, state: Boolean) {
        // A null or empty filter takes the whole-group path. Otherwise the filter is trimmed and
        // lowercased before binding, so a blank filter like "  " becomes "" and matches any member
        // with a non-null title, descr or type.
        if (state) {
            if (filter.isNullOrEmpty()) {
                selectAllGeozonesInGroup(groupId)
            } else {
                selectFilteredGeozonesInGroup(groupId, filter.trim().lowercase())
            }
        } else {
            if (filter.isNullOrEmpty()) {
                deselectAllGeozonesInGroup(groupId)
            } else {
                deselectFilteredGeozonesInGroup(groupId, filter.trim().lowercase())
            }
        }
    }

    @Query("DELETE FROM GEOZONE_SELECTION")
    suspend fun deleteAllGeozoneSelections()

    /**
     * Select ALL geozones present in cache.
     */
    @Query(
        """
        INSERT OR IGNORE INTO GEOZONE_SELECTION (geozoneId)
        SELECT gz.id FROM CACHED_GEOZONES AS gz
    """
    )
    suspend fun selectAllGeozonesInCache()

    /**
     * Only ids present in both the group's links and cached_geozones are inserted, and existing
     * selections are kept.
     */
    @Query(
        """
        INSERT OR IGNORE INTO GEOZONE_SELECTION (geozoneId)
        SELECT g.id
        FROM CACHED_GEOZONES AS g
        WHERE g.id IN (SELECT geozoneId FROM geozone_group_cross_ref WHERE groupId = :groupId)
    """
    )
    suspend fun selectAllGeozonesInGroup(groupId: Long)

    /**
     * A member matches if its title, descr or type contains the filter case-insensitively. A NULL
     * column simply does not match.
     */
    @Query(
        """
        INSERT OR IGNORE INTO GEOZONE_SELECTION (geozoneId)
        SELECT g.id
        FROM CACHED_GEOZONES AS g
        WHERE g.id IN (
            SELECT geozoneId FROM geozone_group_cross_ref WHERE groupId = :groupId
        )
        AND (
            lower(trim(g.title)) LIKE '%' || lower(trim(:filter)) || '%'
            OR lower(trim(g.descr)) LIKE '%' || lower(trim(:filter)) || '%'
            OR lower(trim(g.type)) LIKE '%' || lower(trim(:filter)) || '%'
        )
    """
    )
    suspend fun selectFilteredGeozonesInGroup(groupId: Long, filter: String)

    /**
     * Removes the selection of every linked geozone, even one no longer present in
     * cached_geozones.
     */
    @Query(
        """
        DELETE FROM GEOZONE_SELECTION
        WHERE geozoneId IN (
            SELECT geozoneId FROM geozone_group_cross_ref WHERE groupId = :groupId
        )
    """
    )
    suspend fun deselectAllGeozonesInGroup(groupId: Long)

    /**
     * Only cached members whose title, descr or type matches the filter are deselected. Other
     * selections in the group stay.
     */
    @Query(
        """
        DELETE FROM GEOZONE_SELECTION
        WHERE geozoneId IN (
            SELECT g.id
            FROM CACHED_GEOZONES AS g
            WHERE g.id IN (
                SELECT geozoneId FROM geozone_group_cross_ref WHERE groupId = :groupId
            )
            AND (
                lower(trim(g.title)) LIKE '%' || lower(trim(:filter)) || '%'
                OR lower(trim(g.descr)) LIKE '%' || lower(trim(:filter)) || '%'
                OR lower(trim(g.type)) LIKE '%' || lower(trim(:filter)) || '%'
            )
        )
    """
    )
    suspend fun deselectFilteredGeozonesInGroup(groupId: Long, filter: String)

    // ---------- EXTRA HELPERS ----------

    @Query("SELECT groupId FROM geozone_group_cross_ref WHERE geozoneId = :geozoneId")
    fun getGroupIdsForGeozone(geozoneId: Long): List<Long>

    /**
     * Convenience: groups for geozone (one-shot)
     */
    @Transaction
    @Query(
        """
        SELECT * FROM cached_group_of_zones
        WHERE id IN (SELECT groupId FROM geozone_group_cross_ref WHERE geozoneId = :geozoneId)
    """
    )
    /**
     * Returns each group that links to the geozone, along with that group's relations.
     */
    suspend fun getGroupsForGeozone(geozoneId: Long): List<CachedGroupOfZoneWithGeozones>

}
