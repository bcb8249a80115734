/*
 * Holds the styling for a track line: an Int color and a Float stroke width.
 */
package ru.rallerel.gelios.merged.maphepler.adapter.track.model

data class TrackLineParams(
    val color: Int,
    val strokeWidthPx: Float,
)
