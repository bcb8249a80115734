/*
 * Carries fuel consumption and average fuel consumption values, which Gson fills from snake_case
 * JSON keys.
 */
package ru.rallerel.gelios_core

import com.google.gson.annotations.SerializedName

data class Expand(
    @SerializedName("fuel_consumption") val fuelConsumption:Double,
    @SerializedName("avg_fuel_consumption") val avgFuelConsumption:Double,
)
