/*
 * Holds an x/y anchor pair that defaults to 0.5 on both axes, with that default shared as DEFAULT.
 */
package io.github.pelrato.maphelper.map.entity

data class MHAnchor(val x: Float = 0.5F, val y: Float = 0.5F) {
    companion object {
        const val DEFAULT_ANCHOR: Float = 0.5F
        val DEFAULT = MHAnchor()
    }
}
