package ru.rallerel.gelios_core.mvp.model.cache.entity.geofences

/**
 * Связь между группой геозон и геозоной.
 */
data class GeozoneGroupCrossRef(
    val groupId: Long,
    val geozoneId: Long
)
