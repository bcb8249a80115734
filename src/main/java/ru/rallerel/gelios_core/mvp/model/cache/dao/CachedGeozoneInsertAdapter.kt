/*
 * Binds a CachedGeozoneEntity into a 17-column INSERT OR REPLACE on cached_geozones, so writing an
 * existing id overwrites that row. createQuery supplies the SQL, and bind fills its 1-based
 * placeholders in the same column order, so the two must change together. Nullable title, descr
 * and icon become SQL NULL, and isStub is stored as an integer.
 */
package ru.rallerel.gelios_core.mvp.model.cache.dao

import androidx.room.EntityInsertAdapter
import androidx.sqlite.SQLiteStatement
import ru.rallerel.gelios_core.mvp.model.cache.entity.geofences.CachedGeozoneEntity

internal class CachedGeozoneInsertAdapter: EntityInsertAdapter<CachedGeozoneEntity>() {
   protected override fun createQuery(): String =
      "INSERT OR REPLACE INTO `cached_geozones` (`id`,`isStub`,`title`,`points`,`radius`,`maxPoint`,`minPoint`,`descr`,`maxSpeed`,`color`,`loadTimeStamp`,`type`,`surfaceArea`,`perimeter`,`timeWindowFrom`,`timeWindowTo`,`icon`) VALUES (?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?)"

   protected override fun bind(
      statement: SQLiteStatement,
      entity: CachedGeozoneEntity,
   ) {
      statement.bindLong(1, entity.id)
      // SQLite has no boolean column type, so isStub is written as 1 for true and 0 for false.
      val _tmp: Int = if (entity.isStub) 1 else 0
      statement.bindLong(2, _tmp.toLong())
      // Title is nullable, so it gets an explicit NULL bind instead of bindText.
      val _tmpTitle: String? = entity.title
      if (_tmpTitle == null) {
         statement.bindNull(3)
      } else {
         statement.bindText(3, _tmpTitle)
      }
      statement.bindText(4, entity.points)
      // Radius and maxSpeed are widened to double to fit bindDouble, and color is widened to long
      // for bindLong.
      statement.bindDouble(5, entity.radius.toDouble())
      statement.bindText(6, entity.maxPoint)
      statement.bindText(7, entity.minPoint)
      val _tmpDescr: String? = entity.descr
      if (_tmpDescr == null) {
         statement.bindNull(8)
      } else {
         statement.bindText(8, _tmpDescr)
      }
      statement.bindDouble(9, entity.maxSpeed.toDouble())
      statement.bindLong(10, entity.color.toLong())
      statement.bindLong(11, entity.loadTimeStamp)
      statement.bindText(12, entity.type)
      statement.bindDouble(13, entity.surfaceArea)
      statement.bindDouble(14, entity.perimeter)
      statement.bindLong(15, entity.timeWindowFrom)
      statement.bindLong(16, entity.timeWindowTo)
      val _tmpIcon: String? = entity.icon
      if (_tmpIcon == null) {
         statement.bindNull(17)
      } else {
         statement.bindText(17, _tmpIcon)
      }
   }
}
