/*
 * Runs the cache DAOs against an in-memory GeliosCacheDatabase that allows main-thread queries and
 * is closed after each test. The `zone` and `unit` helpers fill every other field with fixed
 * values and vary only id, title or name, and timestamp. The tests check replacing with a sweep by
 * timestamp, id and text filters that ignore case, group links and selections, orphan cleanup, and
 * the repeated emissions of an observed unit.
 */
package ru.rallerel.gelios_core

import androidx.room.Room
import kotlinx.coroutines.runBlocking
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertNull
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import ru.rallerel.gelios_core.mvp.model.cache.GeliosCacheDatabase
import ru.rallerel.gelios_core.mvp.model.cache.entity.CachedNotificationSettEntity
import ru.rallerel.gelios_core.mvp.model.cache.entity.geofences.CachedGeozoneEntity
import ru.rallerel.gelios_core.mvp.model.cache.entity.geofences.CachedGroupOfZoneEntity
import ru.rallerel.gelios_core.mvp.model.cache.entity.geofences.GeozoneSelectionEntity
import ru.rallerel.gelios_core.mvp.model.cache.entity.units.CachedGroupEntity
import ru.rallerel.gelios_core.mvp.model.cache.entity.units.CachedUnitEntity
import ru.rallerel.gelios_core.mvp.model.cache.entity.units.UnitGroupCrossRef

/**
 * The DAO queries of the cache on an in-memory database.
 */
@RunWith(RobolectricTestRunner::class)
class CacheDaoTest {

    /**
     * JUnit makes a new instance for each test, so each test gets its own empty database.
     */
    private val db = Room.inMemoryDatabaseBuilder(RuntimeEnvironment.getApplication(), GeliosCacheDatabase::class.java)
        .allowMainThreadQueries().build()

    @After
    fun close() = db.close()

    private fun zone(id: Long, title: String, timeStamp: Long = 0) =
        CachedGeozoneEntity(id, false, title, "[]", 0f, "{}", "{}", null, 0f, 0, timeStamp, "", 0.0, 0.0, 0, 0, null)

    private fun unit(id: Long, name: String, timeStamp: Long) =
        CachedUnitEntity(id, false, name, null, null, null, null, null, "[]", null, null, false, timeStamp, false, null, null, "{}")

    @Test
    fun geozoneRefreshSweepsOldRowsAndFiltersByIdsAndTitle() {
        val dao = db.geofencesDao()
        // The second replace, at timestamp 200, drops zone 1 (written at 100) and renames zone 2.
        dao.replaceGeozones(listOf(zone(1, "Old", 100), zone(2, "Depot", 100)), 100)
        dao.replaceGeozones(listOf(zone(2, "Depot North", 200), zone(3, "depot south", 200)), 200)
        dao.insertAllGeozoneSelections(listOf(GeozoneSelectionEntity(3)))

        // Only zones 3 and 2 remain, in that order.
        assertEquals(listOf(3L, 2L), dao.getAllGeozones().map { it.entity.id })
        // The filter ignores case and the outer space: " DEPOT s" matches only "depot south",
        // which is also selected.
        val found = dao.getGeozones(listOf(1, 2, 3), " DEPOT s")
        assertEquals(listOf(3L to true), found.map { it.entity.id to it.isSelected })
        // An empty id list yields nothing, even with an empty title filter.
        assertEquals(emptyList<Long>(), dao.getGeozones(emptyList(), "").map { it.entity.id })
    }

    @Test
    fun groupsOfZonesLoadTheirLinkedGeozonesAndSelectByFilter() {
        val dao = db.geofencesDao()
        dao.upsertGeozones(listOf(zone(1, "Gate A"), zone(2, "Yard"), zone(3, "Gate B")))
        // Group 10 links zones 1 and 3, and group 20 links zone 2.
        dao.updateGroupsOfZoneWithRefs(listOf(CachedGroupOfZoneEntity(10, "Gates", 0) to listOf(1L, 3L), CachedGroupOfZoneEntity(20, "Other", 0) to listOf(2L)))
        // Only the zones of group 10 whose title matches "gate a" are selected, so zone 1 alone.
        runBlocking { dao.setGroupGeozonesSelected(10, "gate a", true) }

        val groups = dao.getGroupOfZones("GAT")
        // "GAT" keeps group 10 and leaves out group 20.
        assertEquals(listOf(10L), groups.map { it.group.id })
        // The group carries both linked zones, each with its own flag: 1 selected, 3 not.
        assertEquals(mapOf(1L to true, 3L to false), groups[0].geozones.associate { it.entity.id to it.isSelected })

        // Linking again replaces the group's links.
        dao.updateGroupOfZoneWithRefs(CachedGroupOfZoneEntity(10, "Gates", 0), listOf(3L))
        assertEquals(listOf(3L), dao.getGeozoneIdsForGroup(10))
    }

    @Test
    fun unitsSelectByGroupAndNameAndOldOnesAreDeleted() {
        val dao = db.cacheDao()
        dao.upsertUnits(listOf(unit(1, "Alpha", 100), unit(2, "beta", 100), unit(3, "Gamma", 200)))
        // Group 5 holds units 1 and 2; unit 3 is in no group.
        dao.replaceGroupsWithMetadata(listOf(CachedGroupEntity(5, "Trucks", null, 100)), listOf(UnitGroupCrossRef(5, 1), UnitGroupCrossRef(5, 2)), emptyList())
        // "BET" selects beta only, case ignored.
        runBlocking { dao.setGroupUnitsSelected(5, "BET", true) }

        assertEquals(listOf(2L), dao.getSelectedUnitIds())
        val groups = runBlocking { dao.getFilteredUnitsGroups("alp") }
        // With filter "alp", group 5 still comes back with both its units, and unit 2 keeps its
        // selection.
        assertEquals(mapOf(1L to false, 2L to true), groups.single().units.associate { it.entity.id to it.isSelected })

        // Strictly older rows go; selections of deleted units are orphans.
        dao.deleteUnitsOlderThan(200)
        // Unit 2's selection has lost its unit and is removed here.
        dao.cleanOrphanedUnitSelections()
        assertEquals(listOf(3L), dao.getAllUnits(false).map { it.entity.id })
        assertEquals(emptyList<Long>(), dao.getSelectedUnitIds())
    }

    @Test
    fun notificationSettingsLiveOnlyWhileTheirGeozoneIsCached() {
        val dao = db.notificationsDao()
        val setts = listOf(CachedNotificationSettEntity(1, 7, "{}"), CachedNotificationSettEntity(2, 8, "{}"))
        dao.refreshNotificationSetts(setts)
        // With no geozone cached, both settings are deleted.
        dao.deleteNotificationSettsWithoutGeozones()
        assertNull(dao.getNotificationSettByZoneId(7))

        dao.refreshNotificationSetts(setts)
        db.geofencesDao().upsertGeozone(zone(7, "Gate"))
        // With zone 7 cached, only the setting for zone 8 is deleted.
        dao.deleteNotificationSettsWithoutGeozones()
        assertNotNull(dao.getNotificationSettByZoneId(7))
        assertNull(dao.getNotificationSettByZoneId(8))
    }

    @Test
    fun observedUnitIsEmittedAgainAfterItChanges() {
        val dao = db.cacheDao()
        // `test()` subscribes a TestObserver to the names mapped from unit 1's stream.
        val observer = dao.observeUnitById(1).map { it.entity.name }.test()
        dao.upsertUnit(unit(1, "Alpha", 0))
        // Waits for the emission that follows the first insert.
        observer.awaitCount(1)
        dao.upsertUnit(unit(1, "Alpha 2", 0))
        // The first write's invalidation may emit "Alpha" once more before the second write shows.
        val end = System.currentTimeMillis() + 5000
        // Polls every 10 ms, for up to 5 s, until the last name seen is Alpha 2.
        while (observer.values().last() != "Alpha 2" && System.currentTimeMillis() < end) Thread.sleep(10)
        observer.dispose()

        // `distinct` folds repeated Alpha emissions, so only the two names and their order are
        // checked.
        assertEquals(listOf("Alpha", "Alpha 2"), observer.values().distinct())
    }
}
