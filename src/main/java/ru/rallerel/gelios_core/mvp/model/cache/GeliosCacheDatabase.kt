/*
 * Defines the Room database behind the local cache and hands out one shared instance of it. It
 * registers the unit, group, geozone, zone-group, cross-reference, selection, user and
 * notification-setting tables, and Room generates the four DAO accessors. getInstance builds the
 * database lazily and once, from the application context. A file named gelios-room-cache.db backs
 * it, and schema changes without a migration wipe all tables.
 */
package ru.rallerel.gelios_core.mvp.model.cache

import android.content.Context

import androidx.room.Database
import androidx.room.Room
import androidx.room.RoomDatabase

import ru.rallerel.gelios_core.mvp.model.cache.dao.GeofencesDao
import ru.rallerel.gelios_core.mvp.model.cache.dao.NotificationsDao
import ru.rallerel.gelios_core.mvp.model.cache.dao.UnitsDao
import ru.rallerel.gelios_core.mvp.model.cache.dao.UserDao
import ru.rallerel.gelios_core.mvp.model.cache.entity.CachedUserEntity
import ru.rallerel.gelios_core.mvp.model.cache.entity.CachedNotificationSettEntity
import ru.rallerel.gelios_core.mvp.model.cache.entity.geofences.CachedGeozoneEntity
import ru.rallerel.gelios_core.mvp.model.cache.entity.geofences.CachedGroupOfZoneEntity
import ru.rallerel.gelios_core.mvp.model.cache.entity.geofences.GeozoneGroupCrossRef
import ru.rallerel.gelios_core.mvp.model.cache.entity.units.CachedGroupEntity
import ru.rallerel.gelios_core.mvp.model.cache.entity.units.CachedUnitEntity
import ru.rallerel.gelios_core.mvp.model.cache.entity.units.UnitGroupCrossRef
import ru.rallerel.gelios_core.mvp.model.cache.entity.units.UnitSelectionEntity

/**
 * The entity list fixes the schema at version 1, and exportSchema = false means no schema JSON is
 * written. Any change to these entity classes needs a version bump, which the destructive fallback
 * below turns into dropping all cached rows.
 */
@Database(
    entities = [
        CachedUnitEntity::class,
        CachedGroupEntity::class,
        UnitSelectionEntity::class,
        UnitGroupCrossRef::class,
        CachedGeozoneEntity::class,
        CachedGroupOfZoneEntity::class,
        GeozoneGroupCrossRef::class,
        CachedUserEntity::class,
        CachedNotificationSettEntity::class
    ],
    version = 1,
    exportSchema = false
)
abstract class GeliosCacheDatabase : RoomDatabase() {

    /**
     * Room generates each abstract DAO accessor. Note that units are reached through cacheDao, not
     * a method named for units.
     */
    abstract fun cacheDao(): UnitsDao

    abstract fun geofencesDao(): GeofencesDao

    abstract fun userDao(): UserDao

    abstract fun notificationsDao(): NotificationsDao

    companion object {

        @Volatile
        private var instance: GeliosCacheDatabase? = null

        @JvmStatic
        fun getInstance(context: Context): GeliosCacheDatabase = instance ?: synchronized(this) {
            // Using applicationContext keeps the long-lived singleton from holding on to an
            // Activity or other short-lived context.
            instance ?: createMemoryDatabase(context.applicationContext).also { instance = it }
        }

        /**
         * fallbackToDestructiveMigration(dropAllTables = true) recreates every table when the
         * stored version has no migration. allowMainThreadQueries lets RoomCacheStore's
         * non-suspend methods run DAO calls on whatever thread calls them, including the main
         * thread.
         */
        private fun createMemoryDatabase(context: Context): GeliosCacheDatabase = Room.databaseBuilder(
            context,
            GeliosCacheDatabase::class.java,
            "gelios-room-cache.db"
        )
            .fallbackToDestructiveMigration(dropAllTables = true)
            .allowMainThreadQueries()
            .build()
    }
}
