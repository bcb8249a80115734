/*
 * Turns a CachedUnitEntity into one INSERT OR REPLACE into cached_units. createQuery lists
 * seventeen columns, and bind fills each placeholder in that order from the entity. A row that
 * clashes on a unique key is deleted and written anew, so the whole row is overwritten rather than
 * merged field by field.
 */
package ru.rallerel.gelios_core.mvp.model.cache.dao

import androidx.room.EntityInsertAdapter
import androidx.sqlite.SQLiteStatement
import ru.rallerel.gelios_core.mvp.model.cache.entity.units.CachedUnitEntity

class CachedUnitInsertAdapter : EntityInsertAdapter<CachedUnitEntity>() {
  protected override fun createQuery(): String = "INSERT OR REPLACE INTO `cached_units` (`id`,`isStub`,`name`,`phone`,`icon`,`lastMessage`,`driverName`,`driverPhone`,`sensorsInfo`,`custom`,`cmd`,`isFree`,`loadTimeStamp`,`isLocationValid`,`mileage`,`odometer`,`cf`) VALUES (?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?)"

  /**
   * Placeholder positions are one-based and must stay in step with the column list. Moving a
   * column in the query without moving its bind would shift every later value into the wrong
   * column.
   */
  protected override fun bind(statement: SQLiteStatement, entity: CachedUnitEntity) {
    statement.bindLong(1, entity.id)
    // Booleans are stored as integers, 1 for true and 0 for false; isFree and isLocationValid
    // follow the same rule.
    statement.bindLong(2, if (entity.isStub) 1L else 0L)
    statement.bindText(3, entity.name)
    val _tmpPhone: String? = entity.phone
    if (_tmpPhone == null) {
      statement.bindNull(4)
    } else {
      statement.bindText(4, _tmpPhone)
    }
    val _tmpIcon: String? = entity.icon
    if (_tmpIcon == null) {
      statement.bindNull(5)
    } else {
      statement.bindText(5, _tmpIcon)
    }
    val _tmpLastMessage: String? = entity.lastMessage
    if (_tmpLastMessage == null) {
      statement.bindNull(6)
    } else {
      statement.bindText(6, _tmpLastMessage)
    }
    val _tmpDriverName: String? = entity.driverName
    if (_tmpDriverName == null) {
      statement.bindNull(7)
    } else {
      statement.bindText(7, _tmpDriverName)
    }
    val _tmpDriverPhone: String? = entity.driverPhone
    if (_tmpDriverPhone == null) {
      statement.bindNull(8)
    } else {
      statement.bindText(8, _tmpDriverPhone)
    }
    statement.bindText(9, entity.sensorsInfo)
    val _tmpCustom: String? = entity.custom
    if (_tmpCustom == null) {
      statement.bindNull(10)
    } else {
      statement.bindText(10, _tmpCustom)
    }
    val _tmpCmd: String? = entity.cmd
    if (_tmpCmd == null) {
      statement.bindNull(11)
    } else {
      statement.bindText(11, _tmpCmd)
    }
    statement.bindLong(12, if (entity.isFree) 1L else 0L)
    statement.bindLong(13, entity.loadTimeStamp)
    statement.bindLong(14, if (entity.isLocationValid) 1L else 0L)
    // mileage and odometer are nullable doubles, so a missing reading is written as NULL, not 0.0.
    val _tmpMileage: Double? = entity.mileage
    if (_tmpMileage == null) {
      statement.bindNull(15)
    } else {
      statement.bindDouble(15, _tmpMileage)
    }
    val _tmpOdometer: Double? = entity.odometer
    if (_tmpOdometer == null) {
      statement.bindNull(16)
    } else {
      statement.bindDouble(16, _tmpOdometer)
    }
    statement.bindText(17, entity.cf)
  }
}
