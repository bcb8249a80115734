/*
 * Pairs a cached geozone with an optional selection record whose presence alone makes it selected.
 */
package ru.rallerel.gelios_core.mvp.model.cache.entity.geofences

data class CachedGeozoneWithSelection(
    val entity: CachedGeozoneEntity,

    val selection: GeozoneSelectionEntity?
) {
    val isSelected: Boolean
        get() = selection != null
}
