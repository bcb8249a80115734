package ru.rallerel.gelios_core.mvp.model.cache.dao

import androidx.room.util.appendPlaceholders
import androidx.room.util.getColumnIndexOrThrow
import androidx.sqlite.SQLiteConnection
import androidx.sqlite.SQLiteStatement

/**
 * Statement plumbing of the hand-kept DAO implementations. Values are bound in the order of their
 * placeholders; an "IN (:ids)" gets one placeholder per id, as Room expands it.
 */
/**
 * Relation keys are queried in chunks of this many, like Room's own relation fetching.
 */
internal const val MAX_BIND_PARAMETER_CNT: Int = 999

internal fun placeholders(count: Int): String = StringBuilder().also { appendPlaceholders(it, count) }.toString()

internal fun <T> SQLiteConnection.queryList(sql: String, args: List<Any?>, read: (SQLiteStatement) -> T): List<T> {
  val _stmt: SQLiteStatement = prepare(sql)
  try {
    _stmt.bindAll(args)
    val _result: MutableList<T> = ArrayList()
    while (_stmt.step()) {
      _result.add(read(_stmt))
    }
    return _result
  } finally {
    _stmt.close()
  }
}

internal fun SQLiteConnection.execute(sql: String, args: List<Any?>) {
  val _stmt: SQLiteStatement = prepare(sql)
  try {
    _stmt.bindAll(args)
    _stmt.step()
  } finally {
    _stmt.close()
  }
}

private fun SQLiteStatement.bindAll(args: List<Any?>) {
  args.forEachIndexed { _index, _arg ->
    when (_arg) {
      null -> bindNull(_index + 1)
      is Long -> bindLong(_index + 1, _arg)
      // Booleans are stored as 0 or 1.
      is Boolean -> bindLong(_index + 1, if (_arg) 1L else 0L)
      else -> bindText(_index + 1, _arg.toString())
    }
  }
}

internal fun SQLiteStatement.long(column: String): Long = getLong(getColumnIndexOrThrow(this, column))

internal fun SQLiteStatement.bool(column: String): Boolean = long(column).toInt() != 0

internal fun SQLiteStatement.double(column: String): Double = getDouble(getColumnIndexOrThrow(this, column))

internal fun SQLiteStatement.text(column: String): String = getText(getColumnIndexOrThrow(this, column))

internal fun SQLiteStatement.textOrNull(column: String): String? =
  getColumnIndexOrThrow(this, column).let { if (isNull(it)) null else getText(it) }

internal fun SQLiteStatement.doubleOrNull(column: String): Double? =
  getColumnIndexOrThrow(this, column).let { if (isNull(it)) null else getDouble(it) }
