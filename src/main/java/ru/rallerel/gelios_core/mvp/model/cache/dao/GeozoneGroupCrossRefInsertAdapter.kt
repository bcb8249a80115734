/*
 * Binds a GeozoneGroupCrossRef into an INSERT OR REPLACE on geozone_group_cross_ref, writing
 * groupId then geozoneId, so inserting an existing link replaces it instead of failing.
 */
package ru.rallerel.gelios_core.mvp.model.cache.dao

import androidx.room.EntityInsertAdapter
import androidx.sqlite.SQLiteStatement
import ru.rallerel.gelios_core.mvp.model.cache.entity.geofences.GeozoneGroupCrossRef

internal class GeozoneGroupCrossRefInsertAdapter: EntityInsertAdapter<GeozoneGroupCrossRef>() {
   protected override fun createQuery(): String =
      "INSERT OR REPLACE INTO `geozone_group_cross_ref` (`groupId`,`geozoneId`) VALUES (?,?)"

   protected override fun bind(
      statement: SQLiteStatement,
      entity: GeozoneGroupCrossRef,
   ) {
      statement.bindLong(1, entity.groupId)
      statement.bindLong(2, entity.geozoneId)
   }
}
