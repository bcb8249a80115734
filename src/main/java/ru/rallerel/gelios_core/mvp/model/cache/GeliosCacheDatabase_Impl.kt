/*
 * Builds the SQLite cache schema of ten tables for users, units, unit groups, geozones, geozone
 * groups, notification settings, selections and group cross-references, and serves the four DAO
 * objects that read and write it. On open, the delegate from createOpenDelegate either creates
 * every table and index or checks the existing ones column by column and index by index against
 * the expected layout, stopping at the first table that differs. The same ten table names recur in
 * the create, drop, validate, invalidation-tracker and clear lists, so a table added or renamed in
 * one place has to change in all five. Each DAO is built lazily and receives this database.
 */
package ru.rallerel.gelios_core.mvp.model.cache

import androidx.room.InvalidationTracker
import androidx.room.RoomOpenDelegate
import androidx.room.migration.AutoMigrationSpec
import androidx.room.migration.Migration
import androidx.room.util.TableInfo
import androidx.room.util.TableInfo.Companion.read
import androidx.room.util.dropFtsSyncTriggers
import androidx.sqlite.SQLiteConnection
import androidx.sqlite.execSQL
import kotlin.reflect.KClass
import ru.rallerel.gelios_core.mvp.model.cache.dao.GeofencesDao
import ru.rallerel.gelios_core.mvp.model.cache.dao.GeofencesDao_Impl
import ru.rallerel.gelios_core.mvp.model.cache.dao.NotificationsDao
import ru.rallerel.gelios_core.mvp.model.cache.dao.NotificationsDao_Impl
import ru.rallerel.gelios_core.mvp.model.cache.dao.UnitsDao
import ru.rallerel.gelios_core.mvp.model.cache.dao.UnitsDao_Impl
import ru.rallerel.gelios_core.mvp.model.cache.dao.UserDao
import ru.rallerel.gelios_core.mvp.model.cache.dao.UserDao_Impl

/**
 * Concrete database for GeliosCacheDatabase; each DAO accessor returns one shared instance per
 * database object, and the schema callbacks below run on the connection Room passes in.
 */
@Suppress("ktlint")
class GeliosCacheDatabase_Impl : GeliosCacheDatabase() {
    /**
     * Kotlin's default lazy is synchronized, so the first cacheDao() call builds UnitsDao_Impl
     * once and every later call, from any thread, gets that same instance.
     */
    private val _unitsDao: Lazy<UnitsDao> = lazy {
        UnitsDao_Impl(this)
    }

    /**
     * Same lazy pattern as _unitsDao. Nothing is built until geofencesDao() is first called.
     */
    private val _geofencesDao: Lazy<GeofencesDao> = lazy {
        GeofencesDao_Impl(this)
    }

    /**
     * Built on the first userDao() call and then reused.
     */
    private val _userDao: Lazy<UserDao> = lazy {
        UserDao_Impl(this)
    }

    /**
     * Built on the first notificationsDao() call and then reused.
     */
    private val _notificationsDao: Lazy<NotificationsDao> = lazy {
        NotificationsDao_Impl(this)
    }

    /**
     * Room calls this once to get the callbacks it runs when the database file is opened, created,
     * migrated or validated.
     */
    protected override fun createOpenDelegate(): RoomOpenDelegate {
        // 7 is the schema version; the first string is the identity hash that createAllTables
        // stores and that a later open compares with the stored one, and the second string is the
        // legacy form also accepted in that comparison.
        val _openDelegate: RoomOpenDelegate = object : RoomOpenDelegate(7,
                "8040ecb98e039d37e46677ec410cf64f", "130d763c1038464ea79f6a996991e3b3") {
            // Runs on a database with no schema yet, and after dropAllTables when tables are
            // rebuilt. IF NOT EXISTS lets a table that is already present stay as it is instead of
            // raising an error.
            public override fun createAllTables(connection: SQLiteConnection) {
                // cached_users is keyed by the text cacheKey rather than by id, so two rows may
                // share an id as long as their cacheKey values differ. Every column that lacks NOT
                // NULL accepts null.
                connection.execSQL(
                        "CREATE TABLE IF NOT EXISTS `cached_users` (`cacheKey` TEXT NOT NULL, `id` INTEGER NOT NULL, `name` TEXT, `phone` TEXT, `mail` TEXT, `currency` TEXT, `possibilityOfPayment` INTEGER NOT NULL, `hideMenu` TEXT, `timeZoneSec` INTEGER NOT NULL, `isWinterTime` INTEGER NOT NULL, `balance` TEXT, PRIMARY KEY(`cacheKey`))")
                // cached_units uses id as its integer primary key; name is compared with NOCASE,
                // so sorting or matching on name ignores letter case.
                connection.execSQL(
                        "CREATE TABLE IF NOT EXISTS `cached_units` (`id` INTEGER NOT NULL, `isStub` INTEGER NOT NULL, `name` TEXT NOT NULL COLLATE NOCASE, `phone` TEXT, `icon` TEXT, `lastMessage` TEXT, `driverName` TEXT, `driverPhone` TEXT, `sensorsInfo` TEXT NOT NULL, `custom` TEXT, `cmd` TEXT, `isFree` INTEGER NOT NULL, `loadTimeStamp` INTEGER NOT NULL, `isLocationValid` INTEGER NOT NULL, `mileage` REAL, `odometer` REAL, `cf` TEXT NOT NULL, PRIMARY KEY(`id`))")
                // These three indexes let queries filter or order units by name, loadTimeStamp or
                // isStub without scanning the table. Their names and columns must match the
                // TableInfo.Index entries checked in onValidateSchema.
                connection.execSQL(
                        "CREATE INDEX IF NOT EXISTS `index_cached_units_name` ON `cached_units` (`name`)")
                connection.execSQL(
                        "CREATE INDEX IF NOT EXISTS `index_cached_units_loadTimeStamp` ON `cached_units` (`loadTimeStamp`)")
                connection.execSQL(
                        "CREATE INDEX IF NOT EXISTS `index_cached_units_isStub` ON `cached_units` (`isStub`)")
                // Groups follow the same pattern as units: an id key, a NOCASE title, plus indexes
                // on title and loadTimeStamp.
                connection.execSQL(
                        "CREATE TABLE IF NOT EXISTS `cached_groups` (`id` INTEGER NOT NULL, `title` TEXT NOT NULL COLLATE NOCASE, `icon` TEXT, `loadTimeStamp` INTEGER NOT NULL, PRIMARY KEY(`id`))")
                connection.execSQL(
                        "CREATE INDEX IF NOT EXISTS `index_cached_groups_title` ON `cached_groups` (`title`)")
                connection.execSQL(
                        "CREATE INDEX IF NOT EXISTS `index_cached_groups_loadTimeStamp` ON `cached_groups` (`loadTimeStamp`)")
                // cached_geozones stores points, maxPoint, minPoint and type as TEXT NOT NULL and
                // the measures as REAL NOT NULL; only title, descr and icon may be null. Its title
                // is NOCASE.
                connection.execSQL(
                        "CREATE TABLE IF NOT EXISTS `cached_geozones` (`id` INTEGER NOT NULL, `isStub` INTEGER NOT NULL, `title` TEXT COLLATE NOCASE, `points` TEXT NOT NULL, `radius` REAL NOT NULL, `maxPoint` TEXT NOT NULL, `minPoint` TEXT NOT NULL, `descr` TEXT, `maxSpeed` REAL NOT NULL, `color` INTEGER NOT NULL, `loadTimeStamp` INTEGER NOT NULL, `type` TEXT NOT NULL, `surfaceArea` REAL NOT NULL, `perimeter` REAL NOT NULL, `timeWindowFrom` INTEGER NOT NULL, `timeWindowTo` INTEGER NOT NULL, `icon` TEXT, PRIMARY KEY(`id`))")
                connection.execSQL(
                        "CREATE INDEX IF NOT EXISTS `index_cached_geozones_title` ON `cached_geozones` (`title`)")
                connection.execSQL(
                        "CREATE INDEX IF NOT EXISTS `index_cached_geozones_loadTimeStamp` ON `cached_geozones` (`loadTimeStamp`)")
                connection.execSQL(
                        "CREATE INDEX IF NOT EXISTS `index_cached_geozones_isStub` ON `cached_geozones` (`isStub`)")
                // Geozone groups hold only an id, an optional NOCASE name and loadTimeStamp, with
                // an index on each of the last two columns.
                connection.execSQL(
                        "CREATE TABLE IF NOT EXISTS `cached_group_of_zones` (`id` INTEGER NOT NULL, `name` TEXT COLLATE NOCASE, `loadTimeStamp` INTEGER NOT NULL, PRIMARY KEY(`id`))")
                connection.execSQL(
                        "CREATE INDEX IF NOT EXISTS `index_cached_group_of_zones_name` ON `cached_group_of_zones` (`name`)")
                connection.execSQL(
                        "CREATE INDEX IF NOT EXISTS `index_cached_group_of_zones_loadTimeStamp` ON `cached_group_of_zones` (`loadTimeStamp`)")
                // Each notification-settings row carries a geozoneId and a text payload, and the
                // index on geozoneId serves lookups by zone. No foreign key ties geozoneId to
                // cached_geozones.
                connection.execSQL(
                        "CREATE TABLE IF NOT EXISTS `cached_notification_settings` (`id` INTEGER NOT NULL, `geozoneId` INTEGER NOT NULL, `payload` TEXT NOT NULL, PRIMARY KEY(`id`))")
                connection.execSQL(
                        "CREATE INDEX IF NOT EXISTS `index_cached_notification_settings_geozoneId` ON `cached_notification_settings` (`geozoneId`)")
                // The selection table's only column is its primary key, so a geozone id can be
                // marked selected at most once; inserting the same id again is a key conflict that
                // the inserting statement must resolve.
                connection.execSQL(
                        "CREATE TABLE IF NOT EXISTS `geozone_selection` (`geozoneId` INTEGER NOT NULL, PRIMARY KEY(`geozoneId`))")
                // The composite key (groupId, geozoneId) allows each pairing once, but one geozone
                // may belong to many groups and one group may hold many geozones.
                connection.execSQL(
                        "CREATE TABLE IF NOT EXISTS `geozone_group_cross_ref` (`groupId` INTEGER NOT NULL, `geozoneId` INTEGER NOT NULL, PRIMARY KEY(`groupId`, `geozoneId`))")
                // The primary key index starts with groupId, so it cannot serve lookups by
                // geozoneId alone; this separate index covers that direction.
                connection.execSQL(
                        "CREATE INDEX IF NOT EXISTS `index_geozone_group_cross_ref_geozoneId` ON `geozone_group_cross_ref` (`geozoneId`)")
                // Same single-key selection pattern as geozone_selection, applied to unit ids.
                connection.execSQL(
                        "CREATE TABLE IF NOT EXISTS `unit_selection` (`unitId` INTEGER NOT NULL, PRIMARY KEY(`unitId`))")
                // Unit-to-group pairs use the same composite-key layout as
                // geozone_group_cross_ref, with a second index on unitId for lookups in the
                // reverse direction.
                connection.execSQL(
                        "CREATE TABLE IF NOT EXISTS `unit_group_cross_ref` (`groupId` INTEGER NOT NULL, `unitId` INTEGER NOT NULL, PRIMARY KEY(`groupId`, `unitId`))")
                connection.execSQL(
                        "CREATE INDEX IF NOT EXISTS `index_unit_group_cross_ref_unitId` ON `unit_group_cross_ref` (`unitId`)")
                // room_master_table is Room's bookkeeping table and is never dropped or cleared by
                // the lists below.
                connection.execSQL(
                        "CREATE TABLE IF NOT EXISTS room_master_table (id INTEGER PRIMARY KEY,identity_hash TEXT)")
                // Stores the identity hash passed to the delegate above. INSERT OR REPLACE keeps a
                // single row even when the tables are created again.
                connection.execSQL(
                        "INSERT OR REPLACE INTO room_master_table (id,identity_hash) VALUES(42, '8040ecb98e039d37e46677ec410cf64f')")
            }

            // Drops the ten cache tables but leaves room_master_table, whose hash is rewritten by
            // the next createAllTables. The names listed here must stay in step with
            // createAllTables, or a rebuild may leave an old table behind.
            public override fun dropAllTables(connection: SQLiteConnection) {
                connection.execSQL("DROP TABLE IF EXISTS `cached_users`")
                connection.execSQL("DROP TABLE IF EXISTS `cached_units`")
                connection.execSQL("DROP TABLE IF EXISTS `cached_groups`")
                connection.execSQL("DROP TABLE IF EXISTS `cached_geozones`")
                connection.execSQL("DROP TABLE IF EXISTS `cached_group_of_zones`")
                connection.execSQL(
                        "DROP TABLE IF EXISTS `cached_notification_settings`")
                connection.execSQL("DROP TABLE IF EXISTS `geozone_selection`")
                connection.execSQL("DROP TABLE IF EXISTS `geozone_group_cross_ref`")
                connection.execSQL("DROP TABLE IF EXISTS `unit_selection`")
                connection.execSQL("DROP TABLE IF EXISTS `unit_group_cross_ref`")
            }

            // Prepares change tracking on the connection that has just been opened, so writes made
            // through the DAOs reach observers of the tables listed in createInvalidationTracker.
            public override fun onOpen(connection: SQLiteConnection) {
                internalInitInvalidationTracker(connection)
            }

            // Removes Room's FTS content-sync triggers before any migration changes tables, so
            // those triggers cannot fire on a half-migrated schema.
            public override
                    fun onPreMigrate(connection: SQLiteConnection): Unit = dropFtsSyncTriggers(connection)

            // Nothing runs after a migration; validation still follows and rejects a schema that
            // does not match.
            public override fun onPostMigrate(connection: SQLiteConnection) {
            }

            // Checks each table in turn by building the expected TableInfo, reading the actual one
            // from the connection and comparing the two. The first mismatch returns a failed
            // result whose message prints both forms, and the tables after it are not checked, so
            // opening stops there.
            public override fun onValidateSchema(connection: SQLiteConnection): RoomOpenDelegate.ValidationResult {
                // LinkedHashMap keeps the columns in insertion order, which makes the Expected
                // text easy to read. Equality compares by column name, so the order does not
                // affect the check.
                val _columnsCachedUsers: MutableMap<String, TableInfo.Column> = LinkedHashMap()
                // Arguments are name, type, notNull, primary-key position, default and origin.
                // cacheKey is position 1, the only key column, matching PRIMARY KEY(`cacheKey`); 0
                // marks a column outside the key, and a null default means the SQL gives none.
                _columnsCachedUsers.put("cacheKey", TableInfo.Column("cacheKey", "TEXT", true, 1,
                        null, TableInfo.CREATED_FROM_ENTITY))
                // id is INTEGER NOT NULL but not part of the key, so notNull is true while the
                // position stays 0.
                _columnsCachedUsers.put("id", TableInfo.Column("id", "INTEGER", true, 0, null,
                        TableInfo.CREATED_FROM_ENTITY))
                _columnsCachedUsers.put("name", TableInfo.Column("name", "TEXT", false, 0, null,
                        TableInfo.CREATED_FROM_ENTITY))
                _columnsCachedUsers.put("phone", TableInfo.Column("phone", "TEXT", false, 0, null,
                        TableInfo.CREATED_FROM_ENTITY))
                _columnsCachedUsers.put("mail", TableInfo.Column("mail", "TEXT", false, 0, null,
                        TableInfo.CREATED_FROM_ENTITY))
                _columnsCachedUsers.put("currency", TableInfo.Column("currency", "TEXT", false, 0,
                        null, TableInfo.CREATED_FROM_ENTITY))
                _columnsCachedUsers.put("possibilityOfPayment",
                        TableInfo.Column("possibilityOfPayment", "INTEGER", true, 0, null,
                                TableInfo.CREATED_FROM_ENTITY))
                _columnsCachedUsers.put("hideMenu", TableInfo.Column("hideMenu", "TEXT", false, 0,
                        null, TableInfo.CREATED_FROM_ENTITY))
                _columnsCachedUsers.put("timeZoneSec", TableInfo.Column("timeZoneSec", "INTEGER",
                        true, 0, null, TableInfo.CREATED_FROM_ENTITY))
                _columnsCachedUsers.put("isWinterTime", TableInfo.Column("isWinterTime", "INTEGER",
                        true, 0, null, TableInfo.CREATED_FROM_ENTITY))
                _columnsCachedUsers.put("balance", TableInfo.Column("balance", "TEXT", false, 0,
                        null, TableInfo.CREATED_FROM_ENTITY))
                // cached_users has no foreign keys and no indexes, so both expected sets stay
                // empty and an extra index added by hand would make validation fail.
                val _foreignKeysCachedUsers: MutableSet<TableInfo.ForeignKey> = mutableSetOf()
                val _indicesCachedUsers: MutableSet<TableInfo.Index> = mutableSetOf()
                // Expected shape of cached_users, built from the same columns, keys and indexes as
                // its CREATE TABLE statement.
                val _infoCachedUsers: TableInfo = TableInfo("cached_users", _columnsCachedUsers,
                        _foreignKeysCachedUsers, _indicesCachedUsers)
                // read inspects the live table on this connection; a missing table reads back with
                // no columns, which cannot equal the expected info, so the check fails.
                val _existingCachedUsers: TableInfo = read(connection, "cached_users")
                // Any difference in a column's type, nullability or key position, or in the index
                // set, lands here and ends validation with cached_users named in the message.
                if (!_infoCachedUsers.equals(_existingCachedUsers)) {
                    return RoomOpenDelegate.ValidationResult(false,
                            """
    cached_users(ru.rallerel.gelios_core.mvp.model.cache.entity.CachedUserEntity).
     Expected:
    """.trimIndent() + "\n"
                                    + _infoCachedUsers + "\n" + " Found:\n" + _existingCachedUsers)
                }
                // cached_units is checked the same way, here with id as key position 1 and with
                // sensorsInfo and cf required while the other text columns may be null.
                val _columnsCachedUnits: MutableMap<String, TableInfo.Column> = LinkedHashMap()
                _columnsCachedUnits.put("id", TableInfo.Column("id", "INTEGER", true, 1, null,
                        TableInfo.CREATED_FROM_ENTITY))
                _columnsCachedUnits.put("isStub", TableInfo.Column("isStub", "INTEGER", true, 0,
                        null, TableInfo.CREATED_FROM_ENTITY))
                _columnsCachedUnits.put("name", TableInfo.Column("name", "TEXT", true, 0, null,
                        TableInfo.CREATED_FROM_ENTITY))
                _columnsCachedUnits.put("phone", TableInfo.Column("phone", "TEXT", false, 0, null,
                        TableInfo.CREATED_FROM_ENTITY))
                _columnsCachedUnits.put("icon", TableInfo.Column("icon", "TEXT", false, 0, null,
                        TableInfo.CREATED_FROM_ENTITY))
                _columnsCachedUnits.put("lastMessage", TableInfo.Column("lastMessage", "TEXT",
                        false, 0, null, TableInfo.CREATED_FROM_ENTITY))
                _columnsCachedUnits.put("driverName", TableInfo.Column("driverName", "TEXT", false,
                        0, null, TableInfo.CREATED_FROM_ENTITY))
                _columnsCachedUnits.put("driverPhone", TableInfo.Column("driverPhone", "TEXT",
                        false, 0, null, TableInfo.CREATED_FROM_ENTITY))
                _columnsCachedUnits.put("sensorsInfo", TableInfo.Column("sensorsInfo", "TEXT", true,
                        0, null, TableInfo.CREATED_FROM_ENTITY))
                _columnsCachedUnits.put("custom", TableInfo.Column("custom", "TEXT", false, 0, null,
                        TableInfo.CREATED_FROM_ENTITY))
                _columnsCachedUnits.put("cmd", TableInfo.Column("cmd", "TEXT", false, 0, null,
                        TableInfo.CREATED_FROM_ENTITY))
                _columnsCachedUnits.put("isFree", TableInfo.Column("isFree", "INTEGER", true, 0,
                        null, TableInfo.CREATED_FROM_ENTITY))
                _columnsCachedUnits.put("loadTimeStamp", TableInfo.Column("loadTimeStamp",
                        "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY))
                _columnsCachedUnits.put("isLocationValid", TableInfo.Column("isLocationValid",
                        "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY))
                _columnsCachedUnits.put("mileage", TableInfo.Column("mileage", "REAL", false, 0,
                        null, TableInfo.CREATED_FROM_ENTITY))
                _columnsCachedUnits.put("odometer", TableInfo.Column("odometer", "REAL", false, 0,
                        null, TableInfo.CREATED_FROM_ENTITY))
                _columnsCachedUnits.put("cf", TableInfo.Column("cf", "TEXT", true, 0, null,
                        TableInfo.CREATED_FROM_ENTITY))
                // No foreign keys are declared, which agrees with clearAllTables passing false for
                // foreign keys.
                val _foreignKeysCachedUnits: MutableSet<TableInfo.ForeignKey> = mutableSetOf()
                val _indicesCachedUnits: MutableSet<TableInfo.Index> = mutableSetOf()
                // false means the index is not unique, and the single ASC entry matches the
                // default ascending order of CREATE INDEX on name. A unique index or a different
                // column list would fail the comparison.
                _indicesCachedUnits.add(TableInfo.Index("index_cached_units_name", false,
                        listOf("name"), listOf("ASC")))
                _indicesCachedUnits.add(TableInfo.Index("index_cached_units_loadTimeStamp", false,
                        listOf("loadTimeStamp"), listOf("ASC")))
                _indicesCachedUnits.add(TableInfo.Index("index_cached_units_isStub", false,
                        listOf("isStub"), listOf("ASC")))
                val _infoCachedUnits: TableInfo = TableInfo("cached_units", _columnsCachedUnits,
                        _foreignKeysCachedUnits, _indicesCachedUnits)
                // Compared only once cached_users has passed, since each failed check returns
                // before reaching later tables.
                val _existingCachedUnits: TableInfo = read(connection, "cached_units")
                if (!_infoCachedUnits.equals(_existingCachedUnits)) {
                    return RoomOpenDelegate.ValidationResult(false,
                            """
    cached_units(ru.rallerel.gelios_core.mvp.model.cache.entity.units.CachedUnitEntity).
     Expected:
    """.trimIndent() + "\n"
                                    + _infoCachedUnits + "\n" + " Found:\n" + _existingCachedUnits)
                }
                // Groups have four columns, and only icon may be null.
                val _columnsCachedGroups: MutableMap<String, TableInfo.Column> = LinkedHashMap()
                _columnsCachedGroups.put("id", TableInfo.Column("id", "INTEGER", true, 1, null,
                        TableInfo.CREATED_FROM_ENTITY))
                _columnsCachedGroups.put("title", TableInfo.Column("title", "TEXT", true, 0, null,
                        TableInfo.CREATED_FROM_ENTITY))
                _columnsCachedGroups.put("icon", TableInfo.Column("icon", "TEXT", false, 0, null,
                        TableInfo.CREATED_FROM_ENTITY))
                _columnsCachedGroups.put("loadTimeStamp", TableInfo.Column("loadTimeStamp",
                        "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY))
                val _foreignKeysCachedGroups: MutableSet<TableInfo.ForeignKey> = mutableSetOf()
                val _indicesCachedGroups: MutableSet<TableInfo.Index> = mutableSetOf()
                _indicesCachedGroups.add(TableInfo.Index("index_cached_groups_title", false,
                        listOf("title"), listOf("ASC")))
                _indicesCachedGroups.add(TableInfo.Index("index_cached_groups_loadTimeStamp", false,
                        listOf("loadTimeStamp"), listOf("ASC")))
                val _infoCachedGroups: TableInfo = TableInfo("cached_groups", _columnsCachedGroups,
                        _foreignKeysCachedGroups, _indicesCachedGroups)
                val _existingCachedGroups: TableInfo = read(connection, "cached_groups")
                if (!_infoCachedGroups.equals(_existingCachedGroups)) {
                    return RoomOpenDelegate.ValidationResult(false,
                            """
    cached_groups(ru.rallerel.gelios_core.mvp.model.cache.entity.units.CachedGroupEntity).
     Expected:
    """.trimIndent() + "\n"
                                    + _infoCachedGroups + "\n" + " Found:\n" + _existingCachedGroups)
                }
                // Geozones are checked against their seventeen columns; title, descr and icon are
                // the only ones with notNull false.
                val _columnsCachedGeozones: MutableMap<String, TableInfo.Column> = LinkedHashMap()
                _columnsCachedGeozones.put("id", TableInfo.Column("id", "INTEGER", true, 1, null,
                        TableInfo.CREATED_FROM_ENTITY))
                _columnsCachedGeozones.put("isStub", TableInfo.Column("isStub", "INTEGER", true, 0,
                        null, TableInfo.CREATED_FROM_ENTITY))
                _columnsCachedGeozones.put("title", TableInfo.Column("title", "TEXT", false, 0,
                        null, TableInfo.CREATED_FROM_ENTITY))
                _columnsCachedGeozones.put("points", TableInfo.Column("points", "TEXT", true, 0,
                        null, TableInfo.CREATED_FROM_ENTITY))
                _columnsCachedGeozones.put("radius", TableInfo.Column("radius", "REAL", true, 0,
                        null, TableInfo.CREATED_FROM_ENTITY))
                _columnsCachedGeozones.put("maxPoint", TableInfo.Column("maxPoint", "TEXT", true, 0,
                        null, TableInfo.CREATED_FROM_ENTITY))
                _columnsCachedGeozones.put("minPoint", TableInfo.Column("minPoint", "TEXT", true, 0,
                        null, TableInfo.CREATED_FROM_ENTITY))
                _columnsCachedGeozones.put("descr", TableInfo.Column("descr", "TEXT", false, 0,
                        null, TableInfo.CREATED_FROM_ENTITY))
                _columnsCachedGeozones.put("maxSpeed", TableInfo.Column("maxSpeed", "REAL", true, 0,
                        null, TableInfo.CREATED_FROM_ENTITY))
                _columnsCachedGeozones.put("color", TableInfo.Column("color", "INTEGER", true, 0,
                        null, TableInfo.CREATED_FROM_ENTITY))
                _columnsCachedGeozones.put("loadTimeStamp", TableInfo.Column("loadTimeStamp",
                        "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY))
                _columnsCachedGeozones.put("type", TableInfo.Column("type", "TEXT", true, 0, null,
                        TableInfo.CREATED_FROM_ENTITY))
                _columnsCachedGeozones.put("surfaceArea", TableInfo.Column("surfaceArea", "REAL",
                        true, 0, null, TableInfo.CREATED_FROM_ENTITY))
                _columnsCachedGeozones.put("perimeter", TableInfo.Column("perimeter", "REAL", true,
                        0, null, TableInfo.CREATED_FROM_ENTITY))
                _columnsCachedGeozones.put("timeWindowFrom", TableInfo.Column("timeWindowFrom",
                        "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY))
                _columnsCachedGeozones.put("timeWindowTo", TableInfo.Column("timeWindowTo",
                        "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY))
                _columnsCachedGeozones.put("icon", TableInfo.Column("icon", "TEXT", false, 0, null,
                        TableInfo.CREATED_FROM_ENTITY))
                val _foreignKeysCachedGeozones: MutableSet<TableInfo.ForeignKey> = mutableSetOf()
                val _indicesCachedGeozones: MutableSet<TableInfo.Index> = mutableSetOf()
                _indicesCachedGeozones.add(TableInfo.Index("index_cached_geozones_title", false,
                        listOf("title"), listOf("ASC")))
                _indicesCachedGeozones.add(TableInfo.Index("index_cached_geozones_loadTimeStamp",
                        false, listOf("loadTimeStamp"), listOf("ASC")))
                _indicesCachedGeozones.add(TableInfo.Index("index_cached_geozones_isStub", false,
                        listOf("isStub"), listOf("ASC")))
                val _infoCachedGeozones: TableInfo = TableInfo("cached_geozones",
                        _columnsCachedGeozones, _foreignKeysCachedGeozones, _indicesCachedGeozones)
                val _existingCachedGeozones: TableInfo = read(connection, "cached_geozones")
                if (!_infoCachedGeozones.equals(_existingCachedGeozones)) {
                    return RoomOpenDelegate.ValidationResult(false,
                            """
    cached_geozones(ru.rallerel.gelios_core.mvp.model.cache.entity.geofences.CachedGeozoneEntity).
     Expected:
    """.trimIndent() + "\n"
                                    + _infoCachedGeozones + "\n" + " Found:\n" +
                                    _existingCachedGeozones)
                }
                // Geozone groups: id is the key, name may be null, and loadTimeStamp is required.
                val _columnsCachedGroupOfZones: MutableMap<String, TableInfo.Column> =
                        LinkedHashMap()
                _columnsCachedGroupOfZones.put("id", TableInfo.Column("id", "INTEGER", true, 1, null,
                        TableInfo.CREATED_FROM_ENTITY))
                _columnsCachedGroupOfZones.put("name", TableInfo.Column("name", "TEXT", false, 0,
                        null, TableInfo.CREATED_FROM_ENTITY))
                _columnsCachedGroupOfZones.put("loadTimeStamp", TableInfo.Column("loadTimeStamp",
                        "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY))
                val _foreignKeysCachedGroupOfZones: MutableSet<TableInfo.ForeignKey> = mutableSetOf()
                val _indicesCachedGroupOfZones: MutableSet<TableInfo.Index> = mutableSetOf()
                _indicesCachedGroupOfZones.add(TableInfo.Index("index_cached_group_of_zones_name",
                        false, listOf("name"), listOf("ASC")))
                _indicesCachedGroupOfZones.add(TableInfo.Index("index_cached_group_of_zones_loadTimeStamp",
                        false, listOf("loadTimeStamp"), listOf("ASC")))
                val _infoCachedGroupOfZones: TableInfo = TableInfo("cached_group_of_zones",
                        _columnsCachedGroupOfZones, _foreignKeysCachedGroupOfZones,
                        _indicesCachedGroupOfZones)
                val _existingCachedGroupOfZones: TableInfo = read(connection, "cached_group_of_zones")
                if (!_infoCachedGroupOfZones.equals(_existingCachedGroupOfZones)) {
                    return RoomOpenDelegate.ValidationResult(false,
                            """
    cached_group_of_zones(ru.rallerel.gelios_core.mvp.model.cache.entity.geofences.CachedGroupOfZoneEntity).
     Expected:
    """.trimIndent() + "\n"
                                    + _infoCachedGroupOfZones + "\n" + " Found:\n" +
                                    _existingCachedGroupOfZones)
                }
                // Notification settings require all three columns, and geozoneId carries a
                // non-unique index.
                val _columnsCachedNotificationSettings: MutableMap<String, TableInfo.Column> =
                        LinkedHashMap()
                _columnsCachedNotificationSettings.put("id", TableInfo.Column("id", "INTEGER", true,
                        1, null, TableInfo.CREATED_FROM_ENTITY))
                _columnsCachedNotificationSettings.put("geozoneId", TableInfo.Column("geozoneId",
                        "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY))
                _columnsCachedNotificationSettings.put("payload", TableInfo.Column("payload", "TEXT",
                        true, 0, null, TableInfo.CREATED_FROM_ENTITY))
                val _foreignKeysCachedNotificationSettings: MutableSet<TableInfo.ForeignKey> =
                        mutableSetOf()
                val _indicesCachedNotificationSettings: MutableSet<TableInfo.Index> = mutableSetOf()
                _indicesCachedNotificationSettings.add(TableInfo.Index("index_cached_notification_settings_geozoneId",
                        false, listOf("geozoneId"), listOf("ASC")))
                val _infoCachedNotificationSettings: TableInfo = TableInfo("cached_notification_settings",
                        _columnsCachedNotificationSettings,
                        _foreignKeysCachedNotificationSettings, _indicesCachedNotificationSettings)
                val _existingCachedNotificationSettings: TableInfo = read(connection,
                        "cached_notification_settings")
                if (!_infoCachedNotificationSettings.equals(_existingCachedNotificationSettings)) {
                    return RoomOpenDelegate.ValidationResult(false,
                            """
    cached_notification_settings(ru.rallerel.gelios_core.mvp.model.cache.entity.CachedNotificationSettEntity).
     Expected:
    """.trimIndent() + "\n"
                                    + _infoCachedNotificationSettings + "\n" + " Found:\n" +
                                    _existingCachedNotificationSettings)
                }
                // The selection table's single column is key position 1, so an unexpected extra
                // column read from disk would cause a mismatch.
                val _columnsGeozoneSelection: MutableMap<String, TableInfo.Column> = LinkedHashMap()
                _columnsGeozoneSelection.put("geozoneId", TableInfo.Column("geozoneId", "INTEGER",
                        true, 1, null, TableInfo.CREATED_FROM_ENTITY))
                val _foreignKeysGeozoneSelection: MutableSet<TableInfo.ForeignKey> = mutableSetOf()
                val _indicesGeozoneSelection: MutableSet<TableInfo.Index> = mutableSetOf()
                val _infoGeozoneSelection: TableInfo = TableInfo("geozone_selection",
                        _columnsGeozoneSelection, _foreignKeysGeozoneSelection,
                        _indicesGeozoneSelection)
                val _existingGeozoneSelection: TableInfo = read(connection, "geozone_selection")
                if (!_infoGeozoneSelection.equals(_existingGeozoneSelection)) {
                    return RoomOpenDelegate.ValidationResult(false,
                            """
    geozone_selection(ru.rallerel.gelios_core.mvp.model.cache.entity.geofences.GeozoneSelectionEntity).
     Expected:
    """.trimIndent() + "\n"
                                    + _infoGeozoneSelection + "\n" + " Found:\n" +
                                    _existingGeozoneSelection)
                }
                // Composite keys record each column's place in the key: groupId is 1 and geozoneId
                // is 2, matching PRIMARY KEY(`groupId`, `geozoneId`). Swapping them would fail
                // validation even though the columns are the same.
                val _columnsGeozoneGroupCrossRef: MutableMap<String, TableInfo.Column> =
                        LinkedHashMap()
                _columnsGeozoneGroupCrossRef.put("groupId", TableInfo.Column("groupId", "INTEGER",
                        true, 1, null, TableInfo.CREATED_FROM_ENTITY))
                _columnsGeozoneGroupCrossRef.put("geozoneId", TableInfo.Column("geozoneId", "INTEGER",
                        true, 2, null, TableInfo.CREATED_FROM_ENTITY))
                val _foreignKeysGeozoneGroupCrossRef: MutableSet<TableInfo.ForeignKey> =
                        mutableSetOf()
                val _indicesGeozoneGroupCrossRef: MutableSet<TableInfo.Index> = mutableSetOf()
                // The expected index covers geozoneId only, mirroring
                // index_geozone_group_cross_ref_geozoneId.
                _indicesGeozoneGroupCrossRef.add(TableInfo.Index("index_geozone_group_cross_ref_geozoneId",
                        false, listOf("geozoneId"), listOf("ASC")))
                val _infoGeozoneGroupCrossRef: TableInfo = TableInfo("geozone_group_cross_ref",
                        _columnsGeozoneGroupCrossRef, _foreignKeysGeozoneGroupCrossRef,
                        _indicesGeozoneGroupCrossRef)
                val _existingGeozoneGroupCrossRef: TableInfo = read(connection,
                        "geozone_group_cross_ref")
                if (!_infoGeozoneGroupCrossRef.equals(_existingGeozoneGroupCrossRef)) {
                    return RoomOpenDelegate.ValidationResult(false,
                            """
    geozone_group_cross_ref(ru.rallerel.gelios_core.mvp.model.cache.entity.geofences.GeozoneGroupCrossRef).
     Expected:
    """.trimIndent() + "\n"
                                    + _infoGeozoneGroupCrossRef + "\n" + " Found:\n" +
                                    _existingGeozoneGroupCrossRef)
                }
                // unit_selection follows the same single-key check as geozone_selection.
                val _columnsUnitSelection: MutableMap<String, TableInfo.Column> = LinkedHashMap()
                _columnsUnitSelection.put("unitId", TableInfo.Column("unitId", "INTEGER", true, 1,
                        null, TableInfo.CREATED_FROM_ENTITY))
                val _foreignKeysUnitSelection: MutableSet<TableInfo.ForeignKey> = mutableSetOf()
                val _indicesUnitSelection: MutableSet<TableInfo.Index> = mutableSetOf()
                val _infoUnitSelection: TableInfo = TableInfo("unit_selection",
                        _columnsUnitSelection, _foreignKeysUnitSelection, _indicesUnitSelection)
                val _existingUnitSelection: TableInfo = read(connection, "unit_selection")
                if (!_infoUnitSelection.equals(_existingUnitSelection)) {
                    return RoomOpenDelegate.ValidationResult(false,
                            """
    unit_selection(ru.rallerel.gelios_core.mvp.model.cache.entity.units.UnitSelectionEntity).
     Expected:
    """.trimIndent() + "\n" + _infoUnitSelection + "\n" + " Found:\n" + _existingUnitSelection)
                }
                // Unit cross-references use groupId as key position 1 and unitId as position 2,
                // the same layout as the geozone cross-references.
                val _columnsUnitGroupCrossRef: MutableMap<String, TableInfo.Column> = LinkedHashMap()
                _columnsUnitGroupCrossRef.put("groupId", TableInfo.Column("groupId", "INTEGER", true,
                        1, null, TableInfo.CREATED_FROM_ENTITY))
                _columnsUnitGroupCrossRef.put("unitId", TableInfo.Column("unitId", "INTEGER", true,
                        2, null, TableInfo.CREATED_FROM_ENTITY))
                val _foreignKeysUnitGroupCrossRef: MutableSet<TableInfo.ForeignKey> = mutableSetOf()
                val _indicesUnitGroupCrossRef: MutableSet<TableInfo.Index> = mutableSetOf()
                _indicesUnitGroupCrossRef.add(TableInfo.Index("index_unit_group_cross_ref_unitId",
                        false, listOf("unitId"), listOf("ASC")))
                val _infoUnitGroupCrossRef: TableInfo = TableInfo("unit_group_cross_ref",
                        _columnsUnitGroupCrossRef, _foreignKeysUnitGroupCrossRef,
                        _indicesUnitGroupCrossRef)
                val _existingUnitGroupCrossRef: TableInfo = read(connection, "unit_group_cross_ref")
                if (!_infoUnitGroupCrossRef.equals(_existingUnitGroupCrossRef)) {
                    return RoomOpenDelegate.ValidationResult(false,
                            """
    unit_group_cross_ref(ru.rallerel.gelios_core.mvp.model.cache.entity.units.UnitGroupCrossRef).
     Expected:
    """.trimIndent() + "\n"
                                    + _infoUnitGroupCrossRef + "\n" + " Found:\n" +
                                    _existingUnitGroupCrossRef)
                }
                // Reached only when all ten tables matched, so a successful result means the whole
                // schema agrees.
                return RoomOpenDelegate.ValidationResult(true, null)
            }

            // No extra setup runs when the database is first created, beyond what createAllTables
            // has done.
            public override fun onCreate(connection: SQLiteConnection) {
            }
        }
        return _openDelegate
    }

    /**
     * Lists the tables whose changes are reported to observers. The empty maps mean no table is
     * mapped to an FTS shadow table and no view depends on these tables.
     */
    protected override fun createInvalidationTracker(): InvalidationTracker {
        val _shadowTablesMap: MutableMap<String, String> = mutableMapOf()
        val _viewTables: MutableMap<String, Set<String>> = mutableMapOf()
        // These ten names must match the tables that exist. A table missing from this list never
        // triggers a refresh for queries that read it.
        return InvalidationTracker(this, _shadowTablesMap, _viewTables, "cached_users",
                "cached_units", "cached_groups", "cached_geozones", "cached_group_of_zones",
                "cached_notification_settings", "geozone_selection", "geozone_group_cross_ref",
                "unit_selection", "unit_group_cross_ref")
    }

    /**
     * Deletes every row but keeps the tables, indexes and room_master_table, so the schema and its
     * stored hash survive.
     */
    public override fun clearAllTables() {
        // false says the schema has no foreign keys, so the tables can be cleared in any order
        // without switching constraint checks off first.
        super.performClear(false, "cached_users", "cached_units", "cached_groups", "cached_geozones",
                "cached_group_of_zones", "cached_notification_settings", "geozone_selection",
                "geozone_group_cross_ref", "unit_selection", "unit_group_cross_ref")
    }

    /**
     * Maps each DAO interface to the converter classes its implementation asks for, letting Room
     * check when the database is built that those converters have been supplied.
     */
    protected override fun getRequiredTypeConverterClasses(): Map<KClass<*>, List<KClass<*>>> {
        val _typeConvertersMap: MutableMap<KClass<*>, List<KClass<*>>> = mutableMapOf()
        _typeConvertersMap.put(UnitsDao::class, UnitsDao_Impl.getRequiredConverters())
        _typeConvertersMap.put(GeofencesDao::class, GeofencesDao_Impl.getRequiredConverters())
        _typeConvertersMap.put(UserDao::class, UserDao_Impl.getRequiredConverters())
        _typeConvertersMap.put(NotificationsDao::class, NotificationsDao_Impl.getRequiredConverters())
        return _typeConvertersMap
    }

    /**
     * No automatic migration needs a spec class, so the set is empty.
     */
    public override fun getRequiredAutoMigrationSpecClasses(): Set<KClass<out AutoMigrationSpec>> {
        val _autoMigrationSpecsSet: MutableSet<KClass<out AutoMigrationSpec>> = mutableSetOf()
        return _autoMigrationSpecsSet
    }

    /**
     * No automatic migration steps are produced; the map of specs is not read, and the returned
     * list is empty.
     */
    public override
            fun createAutoMigrations(autoMigrationSpecs: Map<KClass<out AutoMigrationSpec>,
            AutoMigrationSpec>): List<Migration> {
        val _autoMigrations: MutableList<Migration> = mutableListOf()
        return _autoMigrations
    }

    /**
     * The accessor for UnitsDao is named cacheDao. It returns the lazily built instance, so
     * repeated calls return the same object.
     */
    public override fun cacheDao(): UnitsDao = _unitsDao.value

    public override fun geofencesDao(): GeofencesDao = _geofencesDao.value

    public override fun userDao(): UserDao = _userDao.value

    /**
     * Returns the shared NotificationsDao_Impl, built on the first call.
     */
    public override fun notificationsDao(): NotificationsDao = _notificationsDao.value
}
