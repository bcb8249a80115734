package io.github.pelrato.maphelper.extension

import io.github.pelrato.maphelper.map.DEG2RAD
import io.github.pelrato.maphelper.map.RADIUS_EARTH_METERS
import io.github.pelrato.maphelper.map.entity.MHCircleArea
import io.github.pelrato.maphelper.map.entity.MHGeoPoint

import kotlin.math.asin
import kotlin.math.atan2
import kotlin.math.cos
import kotlin.math.sin

/**
 * Outline of the circle on the sphere: one point every 360 / pointsCount degrees of bearing,
 * starting due north, e.g. 30 points are 12 degrees apart.
 */
fun MHCircleArea.circleAsPoints(pointsCount: Int = 30): List<MHGeoPoint> {
    val angularDistance = radius / RADIUS_EARTH_METERS
    val lat1 = center.lat * DEG2RAD
    val lon1 = center.lon * DEG2RAD

    return List(pointsCount) { index ->
        val bearing = 360.0 / pointsCount * index * DEG2RAD
        val lat2 = asin(sin(lat1) * cos(angularDistance) + cos(lat1) * sin(angularDistance) * cos(bearing))
        val lon2 = lon1 + atan2(
            sin(bearing) * sin(angularDistance) * cos(lat1),
            cos(angularDistance) - sin(lat1) * sin(lat2)
        )
        MHGeoPoint(lat = lat2 / DEG2RAD, lon = lon2 / DEG2RAD)
    }
}
