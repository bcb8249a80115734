/*
 * Holds the app's persisted settings as one Kotpref model: each delegated property reads its value
 * from the model's SharedPreferences on get and writes it back on set, so callers use them as
 * plain variables. A default is returned only while nothing is stored under that key, and reading
 * does not save it.
 */
package ru.rallerel.gelios

import com.chibatching.kotpref.KotprefModel

object MainPrefs : KotprefModel() {
    /**
     * Properties without a key use the property name as the key, so renaming one drops its saved
     * value.
     */
    var serverName by stringPref(default = "Gelios Hosting")
    var serverDns by stringPref()
    var firebaseInstallationIdToken by stringPref(key = "firebase_installation_id_token")
    var login by stringPref()
    var password by stringPref()
    /**
     * The default is evaluated once, when this object is created. Until a value is set, it reads
     * as the time this process first touched MainPrefs, so it changes on each run.
     */
    var birthDate by longPref(default = System.currentTimeMillis())
    var logLevel by stringPref(default = "all", key = "log_level")
    var mapType by stringPref(default = "yandex", key = "map_type")
    /**
     * Building this default reads app resources through the Kotpref context, so that context must
     * be initialized before MainPrefs is first accessed. The first entry of the track_color_values
     * array is used.
     */
    var trackColor by intPref(
        default = context.resources.getIntArray(R.array.track_color_values).get(0),
        key = "track_color"
    )
    var trackWidth by intPref(default = 5, key = "track_width")
    var trackDirection by booleanPref(default = true)
    var trackParking by booleanPref(default = true)
    var trackStops by booleanPref(default = true)
    var trackFuel by booleanPref(default = true)
    var trafficSwitch by booleanPref(default = false)
    // Both speed settings are stored under the same "max_speed" key
    var drivingQualityMaxSpeed by intPref(default = 120, key = "max_speed")
    var drivingQualitySpeed by intPref(default = 120, key = "max_speed")
    var mapLastZoomLevel by intPref(default = -1, key = "map_last_zoom")
    var mapLastPositionLong by floatPref(default = 0.0f, key = "map_last_long")
    var mapLastPositionLat by floatPref(default = 0.0f, key = "map_last_lat")
    var automaticUpdate by booleanPref(default = true, key = "automatic_update")
    var refreshInterval by intPref(default = 20, key = "refresh_interval")
    var showMyPosition by booleanPref(default = true, key = "show_my_pos")
    var showPushNotify by booleanPref(default = false, key = "show_push_notify")
    var showGeofencies by booleanPref(default = false)
    var showPois by booleanPref(default = false)
    var isMeasureDefault by booleanPref(default = true)
    var selectAllUnits by booleanPref(default = false)
    var selectAllZones by booleanPref(default = false)
    var followForUnit by longPref(default = -1L)
    var showUnitHistoryTab by booleanPref(default = true)
}
