/*
 * Writes a CachedNotificationSettEntity as an INSERT OR REPLACE into cached_notification_settings.
 * It binds id, geozoneId and payload in that order, and a row with the same key is replaced.
 */
package ru.rallerel.gelios_core.mvp.model.cache.dao

import androidx.room.EntityInsertAdapter
import androidx.sqlite.SQLiteStatement
import ru.rallerel.gelios_core.mvp.model.cache.entity.CachedNotificationSettEntity

internal class CachedNotificationSettInsertAdapter: EntityInsertAdapter<CachedNotificationSettEntity>() {
   protected override fun createQuery(): String =
      "INSERT OR REPLACE INTO `cached_notification_settings` (`id`,`geozoneId`,`payload`) VALUES (?,?,?)"

   protected override fun bind(
      statement: SQLiteStatement,
      entity: CachedNotificationSettEntity,
   ) {
      statement.bindLong(1, entity.id)
      statement.bindLong(2, entity.geozoneId)
      statement.bindText(3, entity.payload)
   }
}
