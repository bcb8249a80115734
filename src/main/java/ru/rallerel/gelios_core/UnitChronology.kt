/*
 * Holds Gson-mapped records for a unit's chronology: a summary entry plus theft, filling, trip and
 * parking entries. Each @SerializedName ties a snake_case JSON key to a camelCase property.
 * Because the interface is sealed, a `when` over UnitChronology can cover all five cases without
 * an else branch.
 */
package ru.rallerel.gelios_core

import com.google.gson.annotations.SerializedName

sealed interface UnitChronology {
    /**
     * Summary totals; its three duration fields carry a Sec suffix, while Trip and Parking use a
     * bare duration.
     */
    data class MainInfo(
        @SerializedName("time_start") val timeStart: Long,
        @SerializedName("mileage_total") val mileageTotal: Double,
        @SerializedName("max_speed") val maxSpeed: Double,
        @SerializedName("coords_start") val coordsStart: List<Double>,
        @SerializedName("duration_trips_total") val durationTripsTotalSec: Long,
        @SerializedName("duration_parkings_total") val durationParkingsTotalSec: Long,
        @SerializedName("duration_total") val durationTotalSec: Long,
        @SerializedName("fuel_consumption") val fuelConsumption: Double,
        @SerializedName("avg_fuel_consumption") val avgFuelConsumption: Double,
        @SerializedName("track") val track: List<List<Double>>,
    ) : UnitChronology

    /**
     * Theft and Filling have the same fields, but data-class equality also checks the class, so a
     * Theft and a Filling with equal values never compare equal.
     */
    data class Theft(
        @SerializedName("time_start") val timeStart: Long,
        @SerializedName("address") val address: String,
        @SerializedName("coords_start") val coordsStart: List<Double>,
        @SerializedName("fuel_volume") val fuelVolume: Double,
    ) : UnitChronology

    data class Filling(
        @SerializedName("time_start") val timeStart: Long,
        @SerializedName("address") val address: String,
        @SerializedName("coords_start") val coordsStart: List<Double>,
        @SerializedName("fuel_volume") val fuelVolume: Double,
    ) : UnitChronology

    /**
     * The track is a list of points, each held as a list of doubles.
     */
    data class Trip(
        @SerializedName("time_start") val timeStart: Long,
        @SerializedName("coords_start") val coordsStart: List<Double>,
        @SerializedName("mileage") val mileage: Double,
        @SerializedName("max_speed") val maxSpeed: Double,
        @SerializedName("duration") val duration: Long,
        @SerializedName("track") val track: List<List<Double>>,
        @SerializedName("expand") val expand: Expand,
    ) : UnitChronology

    /**
     * The parking spot comes both as coordsStart and as an address string.
     */
    data class Parking(
        @SerializedName("time_start") val timeStart: Long,
        @SerializedName("coords_start") val coordsStart: List<Double>,
        @SerializedName("address") val address: String,
        @SerializedName("duration") val duration: Long,
        @SerializedName("engine_hours") val engineHours: Long,
    ) : UnitChronology
}
