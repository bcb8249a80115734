/*
 * Binds a CachedGroupOfZoneEntity into an INSERT OR REPLACE on cached_group_of_zones, so an
 * existing id is overwritten. Placeholders follow the column order id, name, loadTimeStamp.
 */
package ru.rallerel.gelios_core.mvp.model.cache.dao

import androidx.room.EntityInsertAdapter
import androidx.sqlite.SQLiteStatement
import ru.rallerel.gelios_core.mvp.model.cache.entity.geofences.CachedGroupOfZoneEntity

internal class CachedGroupOfZoneInsertAdapter: EntityInsertAdapter<CachedGroupOfZoneEntity>() {
   protected override fun createQuery(): String =
      "INSERT OR REPLACE INTO `cached_group_of_zones` (`id`,`name`,`loadTimeStamp`) VALUES (?,?,?)"

   protected override fun bind(
      statement: SQLiteStatement,
      entity: CachedGroupOfZoneEntity,
   ) {
      statement.bindLong(1, entity.id)
      // Name may be null, and it is stored as SQL NULL rather than as text.
      val _tmpName: String? = entity.name
      if (_tmpName == null) {
         statement.bindNull(2)
      } else {
         statement.bindText(2, _tmpName)
      }
      statement.bindLong(3, entity.loadTimeStamp)
   }
}
