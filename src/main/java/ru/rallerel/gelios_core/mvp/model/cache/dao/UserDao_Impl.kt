/*
 * Stores and reads one CachedUserEntity row per cache key in the cached_users table of the given
 * RoomDatabase. upsertUser writes through an INSERT OR REPLACE adapter that is built once in init
 * and reused. getUser runs a one-shot, blocking lookup. observeUser runs the same lookup as a Flow
 * that re-queries when the table changes. All three share __db, and the read paths turn each row
 * into an entity the same way: text columns may be NULL and are mapped to null, and integer flags
 * are mapped to Boolean.
 */
package ru.rallerel.gelios_core.mvp.model.cache.dao

import androidx.room.EntityInsertAdapter
import androidx.room.RoomDatabase
import androidx.room.coroutines.createFlow
import androidx.room.util.getColumnIndexOrThrow
import androidx.room.util.performBlocking
import androidx.sqlite.SQLiteStatement
import kotlinx.coroutines.flow.Flow
import ru.rallerel.gelios_core.mvp.model.cache.entity.CachedUserEntity
import kotlin.reflect.KClass

@Suppress("UNCHECKED_CAST", "LocalVariableName", "ArrayInDataClass")
public class UserDao_Impl(
  __db: RoomDatabase,
) : UserDao {
  /**
   * Database that every method runs its statements against; it is set once in init and never
   * reassigned.
   */
  private val __db: RoomDatabase

  /**
   * Reusable writer for cached_users; upsertUser is its only caller here.
   */
  private val __insertAdapterOfCachedUserEntity: EntityInsertAdapter<CachedUserEntity>
  init {
    this.__db = __db
    this.__insertAdapterOfCachedUserEntity = object : EntityInsertAdapter<CachedUserEntity>() {
      // The eleven placeholders follow the column list in order, so bind index n must fill the
      // n-th column. Because cacheKey is the primary key, a second insert with the same key
      // replaces the old row instead of failing, so each key holds at most one row.
      protected override fun createQuery(): String = "INSERT OR REPLACE INTO `cached_users` (`cacheKey`,`id`,`name`,`phone`,`mail`,`currency`,`possibilityOfPayment`,`hideMenu`,`timeZoneSec`,`isWinterTime`,`balance`) VALUES (?,?,?,?,?,?,?,?,?,?,?)"

      // Nullable String fields bind SQL NULL when they are null and text otherwise; non-null
      // fields are bound directly.
      protected override fun bind(statement: SQLiteStatement, entity: CachedUserEntity) {
        statement.bindText(1, entity.cacheKey)
        statement.bindLong(2, entity.id)
        val _tmpName: String? = entity.name
        if (_tmpName == null) {
          statement.bindNull(3)
        } else {
          statement.bindText(3, _tmpName)
        }
        val _tmpPhone: String? = entity.phone
        if (_tmpPhone == null) {
          statement.bindNull(4)
        } else {
          statement.bindText(4, _tmpPhone)
        }
        val _tmpMail: String? = entity.mail
        if (_tmpMail == null) {
          statement.bindNull(5)
        } else {
          statement.bindText(5, _tmpMail)
        }
        val _tmpCurrency: String? = entity.currency
        if (_tmpCurrency == null) {
          statement.bindNull(6)
        } else {
          statement.bindText(6, _tmpCurrency)
        }
        // Booleans are stored as integers, true as 1 and false as 0; the readers turn any non-zero
        // value back into true.
        val _tmp: Int = if (entity.possibilityOfPayment) 1 else 0
        statement.bindLong(7, _tmp.toLong())
        val _tmpHideMenu: String? = entity.hideMenu
        if (_tmpHideMenu == null) {
          statement.bindNull(8)
        } else {
          statement.bindText(8, _tmpHideMenu)
        }
        // Stored as the raw Long, with no conversion in either direction.
        statement.bindLong(9, entity.timeZoneSec)
        val _tmp_1: Int = if (entity.isWinterTime) 1 else 0
        statement.bindLong(10, _tmp_1.toLong())
        val _tmpBalance: String? = entity.balance
        if (_tmpBalance == null) {
          statement.bindNull(11)
        } else {
          statement.bindText(11, _tmpBalance)
        }
      }
    }
  }

  /**
   * Room's performBlocking flags here mean not read-only and inside a transaction, and the call
   * blocks the calling thread until the write finishes.
   */
  public override fun upsertUser(entity: CachedUserEntity): Unit = performBlocking(__db, false, true) { _connection ->
    __insertAdapterOfCachedUserEntity.insert(_connection, entity)
  }

  /**
   * Returns the row whose cacheKey matches, or null when no such row exists; it reads once and
   * does not watch for later changes.
   */
  public override fun getUser(cacheKey: String): CachedUserEntity? {
    val _sql: String = "SELECT * FROM cached_users WHERE cacheKey = ? LIMIT 1"
    // Read-only and outside a transaction, blocking the caller until the row is mapped.
    return performBlocking(__db, true, false) { _connection ->
      val _stmt: SQLiteStatement = _connection.prepare(_sql)
      try {
        var _argIndex: Int = 1
        _stmt.bindText(_argIndex, cacheKey)
        // Columns are looked up by name, so the column order of SELECT * does not matter, but a
        // missing column throws before any row is read.
        val _columnIndexOfCacheKey: Int = getColumnIndexOrThrow(_stmt, "cacheKey")
        val _columnIndexOfId: Int = getColumnIndexOrThrow(_stmt, "id")
        val _columnIndexOfName: Int = getColumnIndexOrThrow(_stmt, "name")
        val _columnIndexOfPhone: Int = getColumnIndexOrThrow(_stmt, "phone")
        val _columnIndexOfMail: Int = getColumnIndexOrThrow(_stmt, "mail")
        val _columnIndexOfCurrency: Int = getColumnIndexOrThrow(_stmt, "currency")
        val _columnIndexOfPossibilityOfPayment: Int = getColumnIndexOrThrow(_stmt, "possibilityOfPayment")
        val _columnIndexOfHideMenu: Int = getColumnIndexOrThrow(_stmt, "hideMenu")
        val _columnIndexOfTimeZoneSec: Int = getColumnIndexOrThrow(_stmt, "timeZoneSec")
        val _columnIndexOfIsWinterTime: Int = getColumnIndexOrThrow(_stmt, "isWinterTime")
        val _columnIndexOfBalance: Int = getColumnIndexOrThrow(_stmt, "balance")
        val _result: CachedUserEntity?
        if (_stmt.step()) {
          val _tmpCacheKey: String
          // cacheKey and id are read without a NULL check, because the entity declares them
          // non-null.
          _tmpCacheKey = _stmt.getText(_columnIndexOfCacheKey)
          val _tmpId: Long
          _tmpId = _stmt.getLong(_columnIndexOfId)
          val _tmpName: String?
          if (_stmt.isNull(_columnIndexOfName)) {
            _tmpName = null
          } else {
            _tmpName = _stmt.getText(_columnIndexOfName)
          }
          val _tmpPhone: String?
          if (_stmt.isNull(_columnIndexOfPhone)) {
            _tmpPhone = null
          } else {
            _tmpPhone = _stmt.getText(_columnIndexOfPhone)
          }
          val _tmpMail: String?
          if (_stmt.isNull(_columnIndexOfMail)) {
            _tmpMail = null
          } else {
            _tmpMail = _stmt.getText(_columnIndexOfMail)
          }
          val _tmpCurrency: String?
          if (_stmt.isNull(_columnIndexOfCurrency)) {
            _tmpCurrency = null
          } else {
            _tmpCurrency = _stmt.getText(_columnIndexOfCurrency)
          }
          val _tmpPossibilityOfPayment: Boolean
          val _tmp: Int
          // For example, a stored 1 gives true and a stored 0 gives false.
          _tmp = _stmt.getLong(_columnIndexOfPossibilityOfPayment).toInt()
          _tmpPossibilityOfPayment = _tmp != 0
          val _tmpHideMenu: String?
          if (_stmt.isNull(_columnIndexOfHideMenu)) {
            _tmpHideMenu = null
          } else {
            _tmpHideMenu = _stmt.getText(_columnIndexOfHideMenu)
          }
          val _tmpTimeZoneSec: Long
          _tmpTimeZoneSec = _stmt.getLong(_columnIndexOfTimeZoneSec)
          val _tmpIsWinterTime: Boolean
          val _tmp_1: Int
          _tmp_1 = _stmt.getLong(_columnIndexOfIsWinterTime).toInt()
          _tmpIsWinterTime = _tmp_1 != 0
          val _tmpBalance: String?
          if (_stmt.isNull(_columnIndexOfBalance)) {
            _tmpBalance = null
          } else {
            _tmpBalance = _stmt.getText(_columnIndexOfBalance)
          }
          _result = CachedUserEntity(_tmpCacheKey,_tmpId,_tmpName,_tmpPhone,_tmpMail,_tmpCurrency,_tmpPossibilityOfPayment,_tmpHideMenu,_tmpTimeZoneSec,_tmpIsWinterTime,_tmpBalance)
        } else {
          _result = null
        }
        // The try block's value becomes the lambda's result, and that result is returned from
        // getUser.
        _result
      } finally {
        // Closing in finally frees the statement even when a column lookup or a read throws.
        _stmt.close()
      }
    }
  }

  /**
   * Returns a Flow that runs the same lookup as getUser when collected and again after each change
   * to cached_users; it emits null while no row matches the key.
   */
  public override fun observeUser(cacheKey: String): Flow<CachedUserEntity?> {
    val _sql: String = "SELECT * FROM cached_users WHERE cacheKey = ? LIMIT 1"
    // The watched table list is cached_users, so a write to any row, even one under another key,
    // re-runs the query and may emit an unchanged value.
    return createFlow(__db, false, arrayOf("cached_users")) { _connection ->
      val _stmt: SQLiteStatement = _connection.prepare(_sql)
      try {
        var _argIndex: Int = 1
        _stmt.bindText(_argIndex, cacheKey)
        // The column mapping below matches getUser's, so any schema change must update both
        // readers and the insert adapter together.
        val _columnIndexOfCacheKey: Int = getColumnIndexOrThrow(_stmt, "cacheKey")
        val _columnIndexOfId: Int = getColumnIndexOrThrow(_stmt, "id")
        val _columnIndexOfName: Int = getColumnIndexOrThrow(_stmt, "name")
        val _columnIndexOfPhone: Int = getColumnIndexOrThrow(_stmt, "phone")
        val _columnIndexOfMail: Int = getColumnIndexOrThrow(_stmt, "mail")
        val _columnIndexOfCurrency: Int = getColumnIndexOrThrow(_stmt, "currency")
        val _columnIndexOfPossibilityOfPayment: Int = getColumnIndexOrThrow(_stmt, "possibilityOfPayment")
        val _columnIndexOfHideMenu: Int = getColumnIndexOrThrow(_stmt, "hideMenu")
        val _columnIndexOfTimeZoneSec: Int = getColumnIndexOrThrow(_stmt, "timeZoneSec")
        val _columnIndexOfIsWinterTime: Int = getColumnIndexOrThrow(_stmt, "isWinterTime")
        val _columnIndexOfBalance: Int = getColumnIndexOrThrow(_stmt, "balance")
        val _result: CachedUserEntity?
        if (_stmt.step()) {
          val _tmpCacheKey: String
          _tmpCacheKey = _stmt.getText(_columnIndexOfCacheKey)
          val _tmpId: Long
          _tmpId = _stmt.getLong(_columnIndexOfId)
          val _tmpName: String?
          if (_stmt.isNull(_columnIndexOfName)) {
            _tmpName = null
          } else {
            _tmpName = _stmt.getText(_columnIndexOfName)
          }
          val _tmpPhone: String?
          if (_stmt.isNull(_columnIndexOfPhone)) {
            _tmpPhone = null
          } else {
            _tmpPhone = _stmt.getText(_columnIndexOfPhone)
          }
          val _tmpMail: String?
          if (_stmt.isNull(_columnIndexOfMail)) {
            _tmpMail = null
          } else {
            _tmpMail = _stmt.getText(_columnIndexOfMail)
          }
          val _tmpCurrency: String?
          if (_stmt.isNull(_columnIndexOfCurrency)) {
            _tmpCurrency = null
          } else {
            _tmpCurrency = _stmt.getText(_columnIndexOfCurrency)
          }
          val _tmpPossibilityOfPayment: Boolean
          val _tmp: Int
          _tmp = _stmt.getLong(_columnIndexOfPossibilityOfPayment).toInt()
          _tmpPossibilityOfPayment = _tmp != 0
          val _tmpHideMenu: String?
          if (_stmt.isNull(_columnIndexOfHideMenu)) {
            _tmpHideMenu = null
          } else {
            _tmpHideMenu = _stmt.getText(_columnIndexOfHideMenu)
          }
          val _tmpTimeZoneSec: Long
          _tmpTimeZoneSec = _stmt.getLong(_columnIndexOfTimeZoneSec)
          val _tmpIsWinterTime: Boolean
          val _tmp_1: Int
          _tmp_1 = _stmt.getLong(_columnIndexOfIsWinterTime).toInt()
          _tmpIsWinterTime = _tmp_1 != 0
          val _tmpBalance: String?
          if (_stmt.isNull(_columnIndexOfBalance)) {
            _tmpBalance = null
          } else {
            _tmpBalance = _stmt.getText(_columnIndexOfBalance)
          }
          _result = CachedUserEntity(_tmpCacheKey,_tmpId,_tmpName,_tmpPhone,_tmpMail,_tmpCurrency,_tmpPossibilityOfPayment,_tmpHideMenu,_tmpTimeZoneSec,_tmpIsWinterTime,_tmpBalance)
        } else {
          _result = null
        }
        _result
      } finally {
        _stmt.close()
      }
    }
  }

  public companion object {
    /**
     * No type converters are needed, because every column maps straight to String, Long or
     * Boolean.
     */
    public fun getRequiredConverters(): List<KClass<*>> = emptyList()
  }
}
