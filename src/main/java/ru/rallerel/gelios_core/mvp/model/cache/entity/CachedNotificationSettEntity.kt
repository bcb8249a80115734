/*
 * Room row for cached_notification_settings, keyed by id, linking a geozoneId to a payload string.
 */
package ru.rallerel.gelios_core.mvp.model.cache.entity

import androidx.room.Entity
import androidx.room.PrimaryKey

@Entity(tableName = "cached_notification_settings")
data class CachedNotificationSettEntity(
    @PrimaryKey
    val id: Long,
    val geozoneId: Long,
    val payload: String
)
