/*
 * Represents a latitude/longitude box with lazily built corner points. fromGeoPoints scans the
 * points once, taking the largest latitude as north, the smallest as south, and the smallest and
 * largest longitude as west and east.
 */
package io.github.pelrato.maphelper.map.entity

import kotlin.math.max
import kotlin.math.min

data class MHBoundingBox(
    val north: Double,
    val south: Double,
    val west: Double,
    val east: Double
) {

    val northWest: MHGeoPoint by lazy { MHGeoPoint(north, west) }
    val northEast: MHGeoPoint by lazy { MHGeoPoint(north, east) }
    val southWest: MHGeoPoint by lazy { MHGeoPoint(south, west) }
    val southEast: MHGeoPoint by lazy { MHGeoPoint(south, east) }

    companion object {
        @JvmStatic
        fun fromGeoPoints(points: List<MHGeoPoint>) : MHBoundingBox {
            // Each bound starts at the opposite extreme so the first point replaces it. For points
            // (lat 10, lon 20) and (5, 30) the box is north 10, south 5, west 20, east 30. An
            // empty list leaves north at -Double.MAX_VALUE and south at Double.MAX_VALUE.
            var minLat = Double.MAX_VALUE
            var minLon = Double.MAX_VALUE
            var maxLat = -Double.MAX_VALUE
            var maxLon = -Double.MAX_VALUE

            points.forEach { point ->
                val lat = point.lat
                val lon = point.lon
                minLat = min(minLat, lat)
                minLon = min(minLon, lon)
                maxLat = max(maxLat, lat)
                maxLon = max(maxLon, lon)
            }
            return MHBoundingBox(
                north = maxLat,
                south = minLat,
                west = minLon,
                east = maxLon
            )
        }
    }
}
