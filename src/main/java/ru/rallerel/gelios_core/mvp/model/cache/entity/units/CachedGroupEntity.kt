/*
 * Room entity for the "groups" table, keyed by id, holding the title, an optional icon and the
 * time it was loaded.
 */
package ru.rallerel.gelios_core.mvp.model.cache.entity.units

import androidx.room.Entity
import androidx.room.PrimaryKey

@Entity(tableName = "groups")
data class CachedGroupEntity(
    @PrimaryKey
    val id: Long,
    val title: String,
    val icon: String?,
    val loadTimeStamp: Long,
)
