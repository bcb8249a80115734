/*
 * Describes a circular area as a center geo point plus a Double radius.
 */
package io.github.pelrato.maphelper.map.entity

data class MHCircleArea(
    val center: MHGeoPoint,
    val radius: Double
)
