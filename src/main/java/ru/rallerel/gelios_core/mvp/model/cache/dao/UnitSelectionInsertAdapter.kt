/*
 * Marks one unit as selected by inserting its unitId, the only bound column, into unit_selection.
 * A row clashing on a unique key is overwritten instead of failing.
 */
package ru.rallerel.gelios_core.mvp.model.cache.dao

import androidx.room.EntityInsertAdapter
import androidx.sqlite.SQLiteStatement
import ru.rallerel.gelios_core.mvp.model.cache.entity.units.UnitSelectionEntity

class UnitSelectionInsertAdapter : EntityInsertAdapter<UnitSelectionEntity>() {
  protected override fun createQuery(): String = "INSERT OR REPLACE INTO `unit_selection` (`unitId`) VALUES (?)"

  protected override fun bind(statement: SQLiteStatement, entity: UnitSelectionEntity) {
    statement.bindLong(1, entity.unitId)
  }
}
