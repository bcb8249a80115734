/*
 * Holds a fuel consumption value next to its average counterpart.
 */
package ru.rallerel.gelios.merged.maphepler.adapter.chronology.model

data class ExpandUi(val fuelConsumption: Double, val avgFuelConsumption: Double)
