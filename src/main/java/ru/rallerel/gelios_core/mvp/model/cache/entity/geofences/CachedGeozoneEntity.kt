/*
 * Holds one cached geozone as an immutable value, with geometry and bounds kept as strings;
 * data-class equality compares every field.
 */
package ru.rallerel.gelios_core.mvp.model.cache.entity.geofences

data class CachedGeozoneEntity(
    val id: Long,
    val isStub: Boolean,
    val title: String?,
    val points: String,
    val radius: Float,
    val maxPoint: String,
    val minPoint: String,
    val descr: String?,
    val maxSpeed: Float,
    val color: Int,
    val loadTimeStamp: Long,
    val type: String,
    val surfaceArea: Double,
    val perimeter: Double,
    val timeWindowFrom: Long,
    val timeWindowTo: Long,
    val icon: String?
)
