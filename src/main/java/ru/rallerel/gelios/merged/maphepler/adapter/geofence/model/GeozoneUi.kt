/*
 * Wraps a Geozone with engine-specific point lists and copies its id, labels, radius and bounds
 * into flat fields for map code. Null corner coordinates fall back to 0.0, and a zone with exactly
 * one point counts as a circle.
 */
package ru.rallerel.gelios.merged.maphepler.adapter.geofence.model

import com.yandex.mapkit.geometry.Point

import org.osmdroid.util.GeoPoint

import ru.rallerel.gelios_core.mvp.model.entity.Geozone

data class GeozoneUi(
    val geozone: Geozone,
    val osmPoints: List<GeoPoint> = emptyList(),
    val yandexCenter: Point? = null,
    val yandexPoints: List<Point> = emptyList()
) {

    val id = geozone.id
    val title = geozone.title
    val descr = geozone.descr
    val radius = geozone.radius.toFloat()
    val isCircle = geozone.points.size == 1

    val minLat = geozone.minPoint.lat ?: 0.0
    val maxLat = geozone.maxPoint.lat ?: 0.0
    val minLon = geozone.minPoint.lon ?: 0.0
    val maxLon = geozone.maxPoint.lon ?: 0.0
}
