/*
 * Immutable value bundling the unit marker display settings, compared and copied by value.
 */
package ru.rallerel.gelios.merged.maphepler.adapter.units.model

data class UnitConfig(
    val showIgnitionIcon: Boolean,
    val markerGreenColorDelayMin: Long,
    val markerYellowColorDelayMin: Long,
    val defaultMarkerUrl: String,
)
