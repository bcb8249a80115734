/*
 * Reads and writes the cached notification settings, one row per geozone, for the NotificationsDao
 * interface. Write methods run in a write transaction through performBlocking, reads run
 * read-only, and methods that call into the interface's own bodies run those bodies inside that
 * transaction. Reads of a single setting go through __querySettByZoneId, which both the one-shot
 * getter and the observable share.
 */
package ru.rallerel.gelios_core.mvp.model.cache.dao

import androidx.room.EntityInsertAdapter
import androidx.room.RoomDatabase
import androidx.room.coroutines.createFlow
import androidx.room.util.performBlocking
import androidx.sqlite.SQLiteConnection
import androidx.sqlite.SQLiteStatement
import io.reactivex.Observable
import kotlinx.coroutines.flow.filterNotNull
import kotlinx.coroutines.rx2.asObservable
import ru.rallerel.gelios_core.mvp.model.cache.entity.CachedNotificationSettEntity
import kotlin.reflect.KClass

/**
 * Runs the SQL of NotificationsDao on cached_notification_settings.
 */
@Suppress("UNCHECKED_CAST", "LocalVariableName")
public class NotificationsDao_Impl(
  __db: RoomDatabase,
) : NotificationsDao {
  private val __db: RoomDatabase = __db

  /**
   * Writes whole rows for both upsert methods; what happens to an existing row depends on the
   * adapter's own query.
   */
  private val __insertAdapterOfCachedNotificationSettEntity: EntityInsertAdapter<CachedNotificationSettEntity> = CachedNotificationSettInsertAdapter()

  /**
   * The interface's own body runs inside one write transaction, so every statement it issues
   * commits or rolls back together.
   */
  public override fun deleteNotificationSettsWithoutGeozones(): Unit = performBlocking(__db, false, true) {
    super@NotificationsDao_Impl.deleteNotificationSettsWithoutGeozones()
  }

  public override fun refreshNotificationSetts(entities: List<CachedNotificationSettEntity>): Unit = performBlocking(__db, false, true) {
    super@NotificationsDao_Impl.refreshNotificationSetts(entities)
  }

  /**
   * Reads cached_geozones, not the settings table, read-only and outside a transaction, since it
   * is a single SELECT.
   */
  public override fun getAllGeozoneIds(): List<Long> = performBlocking(__db, true, false) { _connection ->
    _connection.queryList("SELECT id FROM cached_geozones", emptyList()) { it.getLong(0) }
  }

  public override fun clearNotificationSetts(): Unit = performBlocking(__db, false, true) { _connection ->
    _connection.execute("DELETE FROM cached_notification_settings", emptyList())
  }

  /**
   * Each id is bound in list order as one argument of the NOT IN list; rows whose geozoneId is in
   * ids are kept.
   */
  public override fun deleteNotificationSettsNotIn(ids: List<Long>): Unit = performBlocking(__db, false, true) { _connection ->
    _connection.execute("DELETE FROM cached_notification_settings WHERE geozoneId NOT IN (${placeholders(ids.size)})", ids)
  }

  /**
   * Same statement as deleteNotificationSettsNotIn, under another parameter name.
   */
  public override fun deleteNotificationSettsNotInZoneIds(zoneIds: List<Long>): Unit = performBlocking(__db, false, true) { _connection ->
    _connection.execute("DELETE FROM cached_notification_settings WHERE geozoneId NOT IN (${placeholders(zoneIds.size)})", zoneIds)
  }

  public override fun getNotificationSettByZoneId(zoneId: Long): CachedNotificationSettEntity? = performBlocking(__db, true, false) { _connection ->
    __querySettByZoneId(_connection, zoneId)
  }

  /**
   * The query re-runs whenever cached_notification_settings changes. filterNotNull drops the null
   * from a missing row, so nothing is emitted until a setting for zoneId exists, and deleting it
   * later emits nothing either.
   */
  public override fun observeNotificationSettByZoneId(zoneId: Long): Observable<CachedNotificationSettEntity> =
    createFlow(__db, false, arrayOf("cached_notification_settings")) { _connection ->
      __querySettByZoneId(_connection, zoneId)
    }.filterNotNull().asObservable(__db.getQueryContext())

  public override fun upsertNotificationSett(entity: CachedNotificationSettEntity): Unit = performBlocking(__db, false, true) { _connection ->
    __insertAdapterOfCachedNotificationSettEntity.insert(_connection, entity)
  }

  public override fun upsertNotificationSetts(entities: List<CachedNotificationSettEntity>): Unit = performBlocking(__db, false, true) { _connection ->
    __insertAdapterOfCachedNotificationSettEntity.insert(_connection, entities)
  }

  /**
   * LIMIT 1 with firstOrNull gives the first matching row, or null when geozoneId has no setting;
   * columns are read by name.
   */
  private fun __querySettByZoneId(_connection: SQLiteConnection, zoneId: Long): CachedNotificationSettEntity? =
    _connection.queryList("SELECT * FROM cached_notification_settings WHERE geozoneId = ? LIMIT 1", listOf(zoneId)) { _stmt: SQLiteStatement ->
      CachedNotificationSettEntity(_stmt.long("id"), _stmt.long("geozoneId"), _stmt.text("payload"))
    }.firstOrNull()

  public companion object {
    public fun getRequiredConverters(): List<KClass<*>> = emptyList()
  }
}
