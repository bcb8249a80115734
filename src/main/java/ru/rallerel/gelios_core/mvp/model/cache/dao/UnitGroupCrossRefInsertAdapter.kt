/*
 * Stores one unit-to-group link in unit_group_cross_ref, binding groupId to the first placeholder
 * and unitId to the second. A row clashing on a unique key is replaced.
 */
package ru.rallerel.gelios_core.mvp.model.cache.dao

import androidx.room.EntityInsertAdapter
import androidx.sqlite.SQLiteStatement
import ru.rallerel.gelios_core.mvp.model.cache.entity.units.UnitGroupCrossRef

class UnitGroupCrossRefInsertAdapter : EntityInsertAdapter<UnitGroupCrossRef>() {
  protected override fun createQuery(): String =
      "INSERT OR REPLACE INTO `unit_group_cross_ref` (`groupId`,`unitId`) VALUES (?,?)"

  protected override fun bind(statement: SQLiteStatement, entity: UnitGroupCrossRef) {
    statement.bindLong(1, entity.groupId)
    statement.bindLong(2, entity.unitId)
  }
}
