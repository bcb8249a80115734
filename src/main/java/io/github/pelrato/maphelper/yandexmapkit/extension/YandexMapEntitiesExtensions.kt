/*
 * Converters between the library's point and bounding-box types and MapKit's, mapping lat and lon
 * to latitude and longitude; a box is built southwest corner first, then northeast.
 */
package io.github.pelrato.maphelper.yandexmapkit.extension

import com.yandex.mapkit.geometry.BoundingBox
import com.yandex.mapkit.geometry.Point

import io.github.pelrato.maphelper.map.entity.MHBoundingBox
import io.github.pelrato.maphelper.map.entity.MHGeoPoint

internal fun MHGeoPoint.toYandexPoint(): Point = Point(lat, lon)

internal fun Point.toMHGeoPoint(): MHGeoPoint = MHGeoPoint(lat = latitude, lon = longitude)

internal fun MHBoundingBox.toYandexBoundingBox(): BoundingBox =
    BoundingBox(southWest.toYandexPoint(), northEast.toYandexPoint())
