/*
 * Declares the Earth radius as a whole-meter integer constant for geographic calculations.
 */
package io.github.pelrato.maphelper.map

const val RADIUS_EARTH_METERS = 6378137
