/*
 * Room DAO for cached notification settings, each tied to a geozoneId. It refreshes the set by
 * clearing and re-inserting inside a transaction. It also prunes settings whose geozone id is
 * absent from cached_geozones.
 */
package ru.rallerel.gelios_core.mvp.model.cache.dao

import androidx.room.Dao
import androidx.room.Insert
import androidx.room.OnConflictStrategy
import androidx.room.Query
import androidx.room.Transaction
import io.reactivex.Observable
import ru.rallerel.gelios_core.mvp.model.cache.entity.CachedNotificationSettEntity

@Dao
interface NotificationsDao {

    /**
     * КАРДИНАЛЬНАЯ ОЧИСТКА последних настроечных уведомлений,
     * которые относятся к отсутствующим геозонам. Условие:
     * доступен ли для текущей сессии запрошенный geozoneId
     * */
    @Transaction
    fun deleteNotificationSettsWithoutGeozones() {
        // The current cached geozone ids decide which settings are kept.
        val idsAll = getAllGeozoneIds()
        // With no cached geozones, every setting is orphaned, so the table is cleared outright.
        if (idsAll.isEmpty()) {
            // геозон в кэше нет, поэтому все настройки лишние
            clearNotificationSetts()
            return
        }
        deleteNotificationSettsNotInZoneIds(idsAll)
    }

    /**
     * Обновление настроек для уведомлений с удалением устаревших
     * */
    @Transaction
    fun refreshNotificationSetts(entities: List<CachedNotificationSettEntity>) {
        // Clearing first means settings missing from the new list do not survive. The transaction
        // rolls back the clear if the insert fails.
        clearNotificationSetts()
        upsertNotificationSetts(entities)
    }

    /**
     * получить список идентификаторов всех сохраненных геозон
     * */
    @Query("SELECT id FROM cached_geozones")
    fun getAllGeozoneIds(): List<Long>

    @Query("DELETE FROM cached_notification_settings")
    fun clearNotificationSetts()

    /**
     * Deletes the same rows as deleteNotificationSettsNotInZoneIds.
     */
    @Query("DELETE FROM cached_notification_settings WHERE geozoneId NOT IN (:ids)")
    fun deleteNotificationSettsNotIn(ids: List<Long>)

    @Query("DELETE FROM cached_notification_settings WHERE geozoneId NOT IN (:zoneIds)")
    fun deleteNotificationSettsNotInZoneIds(zoneIds: List<Long>)

    /**
     * Returns null when none exists. If several rows share the geozoneId, which one LIMIT 1
     * returns is not fixed.
     */
    @Query("SELECT * FROM cached_notification_settings WHERE geozoneId = :zoneId LIMIT 1")
    fun getNotificationSettByZoneId(zoneId: Long): CachedNotificationSettEntity?

    @Query("SELECT * FROM cached_notification_settings WHERE geozoneId = :zoneId LIMIT 1")
    fun observeNotificationSettByZoneId(zoneId: Long): Observable<CachedNotificationSettEntity>

    @Insert(onConflict = OnConflictStrategy.REPLACE)
    fun upsertNotificationSett(entity: CachedNotificationSettEntity)

    @Insert(onConflict = OnConflictStrategy.REPLACE)
    fun upsertNotificationSetts(entities: List<CachedNotificationSettEntity>)
}
