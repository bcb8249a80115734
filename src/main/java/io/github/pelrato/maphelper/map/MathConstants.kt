/*
 * Declares the factor that turns degrees into radians: multiply a degree value by pi/180.
 */
package io.github.pelrato.maphelper.map

import kotlin.math.PI

const val DEG2RAD = PI / 180.0
