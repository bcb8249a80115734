package ru.rallerel.gelios_core.mvp.model.cache.entity.geofences

/**
 * Группа геозон вместе с её геозонами.
 */
data class CachedGroupOfZoneWithGeozones(
    val group: CachedGroupOfZoneEntity,

    val geozones: List<CachedGeozoneWithSelection>
)
