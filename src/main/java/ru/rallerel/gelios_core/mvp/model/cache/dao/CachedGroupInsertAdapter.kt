/*
 * Writes one CachedGroupEntity as a row of cached_groups. The statement names four columns, and
 * bind fills the matching one-based placeholders from the entity's fields in that same order.
 */
package ru.rallerel.gelios_core.mvp.model.cache.dao

import androidx.room.EntityInsertAdapter
import androidx.sqlite.SQLiteStatement
import ru.rallerel.gelios_core.mvp.model.cache.entity.units.CachedGroupEntity

class CachedGroupInsertAdapter : EntityInsertAdapter<CachedGroupEntity>() {
  protected override fun createQuery(): String = "INSERT OR REPLACE INTO `cached_groups` (`id`,`title`,`icon`,`loadTimeStamp`) VALUES (?,?,?,?)"

  protected override fun bind(statement: SQLiteStatement, entity: CachedGroupEntity) {
    statement.bindLong(1, entity.id)
    statement.bindText(2, entity.title)
    // A null icon is stored as SQL NULL, while title is bound directly with no null branch.
    val _tmpIcon: String? = entity.icon
    if (_tmpIcon == null) {
      statement.bindNull(3)
    } else {
      statement.bindText(3, _tmpIcon)
    }
    statement.bindLong(4, entity.loadTimeStamp)
  }
}
