/*
 * Maps sensor type strings to enum constants, each carrying a drawable icon; a lookup by string
 * falls back to UNKNOWN when no constant matches.
 */
package ru.rallerel.gelios.ui.newscreens.unitinfosheet.generalinfo.model

import androidx.annotation.DrawableRes
import ru.rallerel.gelios.R

/**
 * rawValue must equal the incoming string exactly, including case, so ENGINE_HOURS and
 * DRIVER_FULL_NAME use camelCase spellings while the others use snake_case.
 */
enum class SensorType(val rawValue: String, @DrawableRes val imageRes: Int) {
    ALARM_BUTTON("alarm_button", R.drawable.ic_unit_alarm_button),
    ARBITRARY_SENSOR("arbitrary_sensor", R.drawable.ic_unit_arbitrary_sensor),
    COUNTER("counter", R.drawable.ic_unit_info),
    EXT_EQ_CONSUMPTION("ext_eq_consumption", R.drawable.ic_unit_ext_eq_consumption),
    I_BUTTON("ibutton", R.drawable.ic_unit_ibutton),
    FUEL_GENERAL("fuel_general", R.drawable.ic_unit_fuel_general),
    FUEL_LEVEL("fuel_level", R.drawable.ic_unit_fuel_level),
    FUEL_MSG("fuel_msg", R.drawable.ic_unit_fuel_msg),
    HEAD_LIGHTS_SENSOR("headlights_sensor", R.drawable.ic_unit_headlight_sensor),
    IGN("ign", R.drawable.ic_unit_ign),
    ODOMETER("odometer", R.drawable.ic_unit_odometer),
    PASSENGER_COUNTER_ABSOLUTELY("passenger_counter_absolutely", R.drawable.ic_unit_passenger_counter_absolutely),
    PASSENGER_COUNTER_IMPULSE("passenger_counter_impulse", R.drawable.ic_unit_passenger_counter_impulse),
    RELATIVE_ODOMETER("relative_odometer", R.drawable.ic_unit_relative_odometer),
    ROTATE("rotate", R.drawable.ic_unit_rotate),
    SEAT_BELT_SENSOR("seat_belt_sensor", R.drawable.ic_unit_seat_belt_sensor),
    SENSOR_CARGO("sensor_cargo", R.drawable.ic_unit_sensor_cargo),
    TEMP("temp", R.drawable.ic_unit_temp),
    VOLTAGE("voltage", R.drawable.ic_unit_voltage),
    ENGINE_HOURS("engineHours", R.drawable.ic_unit_engine_hours),
    DRIVER_FULL_NAME("driverFullName", R.drawable.ic_unit_driver_full_name),
    PHONE("phone", R.drawable.ic_unit_phone),
    INFO("info", R.drawable.ic_unit_info),
    SATELLITES("satellites", R.drawable.ic_unit_satellites),
    HEIGHT("height", R.drawable.ic_unit_height),
    /**
     * Fallback constant; it shares the info icon with COUNTER and INFO.
     */
    UNKNOWN("", R.drawable.ic_unit_info);

    companion object {
        /**
         * Scans entries in declaration order and returns the first exact match, so "temp" gives
         * TEMP while "Temp" or "humidity" gives UNKNOWN; the result is never null.
         */
        fun getByRawValue(rawValue: String): SensorType =
            entries.firstOrNull { sensorName -> sensorName.rawValue == rawValue } ?: UNKNOWN
    }
}
