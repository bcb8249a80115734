/*
 * Records that one geozone is selected, by its id only.
 */
package ru.rallerel.gelios_core.mvp.model.cache.entity.geofences

data class GeozoneSelectionEntity(
    val geozoneId: Long
)
