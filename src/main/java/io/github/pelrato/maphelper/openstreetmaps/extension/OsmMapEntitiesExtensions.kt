/*
 * Converts between the library's point and box types and osmdroid's, copying coordinates
 * unchanged. Boxes pass north, east, south, west in the order osmdroid's constructor takes.
 */
package io.github.pelrato.maphelper.openstreetmaps.extension

import io.github.pelrato.maphelper.map.entity.MHBoundingBox
import io.github.pelrato.maphelper.map.entity.MHGeoPoint

import org.osmdroid.api.IGeoPoint
import org.osmdroid.util.BoundingBox
import org.osmdroid.util.GeoPoint

fun MHGeoPoint.toOsmPoint(): GeoPoint = GeoPoint(this.lat, this.lon)

fun GeoPoint.toMHGeoPoint(): MHGeoPoint = MHGeoPoint(this.latitude, this.longitude)

fun IGeoPoint.toMHGeoPoint(): MHGeoPoint = MHGeoPoint(this.latitude, this.longitude)

fun MHBoundingBox.toOsmBoundingBox(): BoundingBox = BoundingBox(this.north, this.east, this.south, this.west)
