package ru.rallerel.gelios_core.mvp.model.cache.entity.geofences

/**
 * Кэш группы геозон.
 */
data class CachedGroupOfZoneEntity(
    val id: Long,
    val name: String?,
    val loadTimeStamp: Long
)
