/*
 * Turns a core Geozone into a GeozoneUi that holds point lists for both the Yandex and osmdroid
 * map engines. A zone with exactly one point is treated as a circle: osmdroid gets a 30-point ring
 * at the zone radius, while Yandex keeps the lone point as its center. Multi-point zones keep
 * their points for both engines, and their Yandex center is the midpoint of their bounding box. A
 * missing latitude or longitude becomes 0.0.
 */
package ru.rallerel.gelios.merged.maphepler.adapter.geofence.model

import com.yandex.mapkit.geometry.Point

import org.osmdroid.util.GeoPoint

import ru.rallerel.gelios_core.mvp.model.entity.Geozone

object GeozoneMapper {

    /**
     * Convert [geozone] to [GeozoneUi]
     */
    fun mapToUi(geozone: Geozone): GeozoneUi {
        val coreYandexPoints = geozone.points
        val yandexPoints = coreYandexPoints.map {
            Point(it.lat ?: 0.0, it.lon ?: 0.0)
        }

        // A single point marks a circle zone, so radius 100 gives 30 osmdroid points, each 100 m
        // from that point.
        val osmPoints = if (geozone.points.size == 1) {
            val center = GeoPoint(geozone.points[0].lat ?: 0.0, geozone.points[0].lon ?: 0.0)
            getOsmPointsAsCircle(center, geozone.radius.toDouble())
        } else {
            coreYandexPoints.map {
                GeoPoint(it.lat ?: 0.0, it.lon ?: 0.0)
            }
        }

        // A zone with no points gets a null Yandex center.
        val yandexCenter =
            if (yandexPoints.size > 1) calculateYandexCenter(yandexPoints)
            else if (yandexPoints.size == 1) yandexPoints[0]
            else null

        return GeozoneUi(
            geozone = geozone,
            osmPoints = osmPoints,
            yandexCenter = yandexCenter,
            yandexPoints = yandexPoints
        )
    }


    private fun getOsmPointsAsCircle(center: GeoPoint, radiusInMeters: Double): List<GeoPoint> {
        val results = ArrayList<GeoPoint>(30)
        // add a point every 12 degrees (30 points in total)
        var degree = 0
        // Bearings run 0, 12, …, 348, so the ring never repeats its first point at 360.
        while (degree < 360) {
            val destinationPoint = center.destinationPoint(radiusInMeters, degree.toDouble())
            results.add(destinationPoint)
            degree += 12
        }
        return results
    }


    /**
     * Returns the bounding-box midpoint, not the average: points (0,0), (0,10) and (2,0) give
     * (1,5).
     */
    private fun calculateYandexCenter(points: List<Point>): Point? {
        if (points.isEmpty()) return null

        var minLat = points[0].latitude
        var maxLat = points[0].latitude
        var minLon = points[0].longitude
        var maxLon = points[0].longitude

        points.forEach {
            if (it.latitude < minLat) minLat = it.latitude
            if (it.latitude > maxLat) maxLat = it.latitude
            if (it.longitude < minLon) minLon = it.longitude
            if (it.longitude > maxLon) maxLon = it.longitude
        }

        return Point(
            (minLat + maxLat) / 2,
            (minLon + maxLon) / 2
        )
    }
}
