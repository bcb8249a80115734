/*
 * Writes one geozone_selection row holding only geozoneId, using INSERT OR REPLACE so that
 * re-selecting the same geozone leaves a single row.
 */
package ru.rallerel.gelios_core.mvp.model.cache.dao

import androidx.room.EntityInsertAdapter
import androidx.sqlite.SQLiteStatement
import ru.rallerel.gelios_core.mvp.model.cache.entity.geofences.GeozoneSelectionEntity

internal class GeozoneSelectionInsertAdapter: EntityInsertAdapter<GeozoneSelectionEntity>() {
   protected override fun createQuery(): String = "INSERT OR REPLACE INTO `geozone_selection` (`geozoneId`) VALUES (?)"

   protected override fun bind(
      statement: SQLiteStatement,
      entity: GeozoneSelectionEntity,
   ) {
      statement.bindLong(1, entity.geozoneId)
   }
}
