/*
 * Converts cached values to JSON and back with one shared Gson instance. A null JSON string
 * returns null without calling Gson.
 */
package ru.rallerel.gelios_core.mvp.model.cache

import com.google.gson.Gson
import com.google.gson.GsonBuilder
import com.google.gson.reflect.TypeToken

/**
 * Small Gson wrapper for storing objects as JSON columns.
 */
object RoomCacheSerializer {
    private val gson: Gson = GsonBuilder()
        .create()

    fun toJson(value: Any?): String = gson.toJson(value)

    fun <T> fromJson(json: String?, type: Class<T>): T? = json?.let { gson.fromJson(it, type) }

    /**
     * The TypeToken overload keeps generic element types such as List<SensorInfo>, which a plain
     * Class cannot carry.
     */
    fun <T> fromJson(json: String?, type: TypeToken<T>): T? = json?.let { gson.fromJson(it, type) }
}
