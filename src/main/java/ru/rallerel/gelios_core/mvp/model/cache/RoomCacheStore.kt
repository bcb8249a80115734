package ru.rallerel.gelios_core.mvp.model.cache

fun <T> String.deserialize(type: Class<T>): T? = RoomCacheSerializer.fromJson(this, type)

/**
 * A null array maps to an empty list, never null.
 */
fun Array<Long>?.toLongList(): List<Long> = this?.toList() ?: emptyList()
