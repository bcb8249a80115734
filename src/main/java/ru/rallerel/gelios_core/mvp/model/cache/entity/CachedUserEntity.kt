/*
 * Room row for cached_users holding one user's profile. It is keyed by cacheKey, which defaults to
 * KEY_CURRENT_USER, so rows built without an explicit key all share one slot and replace each
 * other on upsert.
 */
package ru.rallerel.gelios_core.mvp.model.cache.entity

import androidx.room.Entity
import androidx.room.PrimaryKey

@Entity(tableName = "cached_users")
data class CachedUserEntity(
    @PrimaryKey
    val cacheKey: String = KEY_CURRENT_USER,
    val id: Long,
    val name: String?,
    val phone: String?,
    val mail: String?,
    val currency: String?,
    val possibilityOfPayment: Boolean,
    val hideMenu: String?,
    val timeZoneSec: Long,
    val isWinterTime: Boolean,
    val balance: String?
) {
    companion object {
        const val KEY_CURRENT_USER = "current"
    }
}
