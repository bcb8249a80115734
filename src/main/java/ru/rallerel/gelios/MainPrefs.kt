package ru.rallerel.gelios

import com.chibatching.kotpref.KotprefModel

object MainPrefs : KotprefModel() {
    /**
     * Properties without a name use the property name as the key, so renaming one drops its saved
     * value.
     */
    var serverName by stringPrefVar(default = "Gelios Hosting")
    var serverDns by stringPrefVar()
    var firebaseInstallationIdToken by stringPrefVar(name = "firebase_installation_id_token")
    var login by stringPrefVar()
    var password by stringPrefVar()
    /**
     * The default is computed once, when MainPrefs is first initialised, so until a value is
     * written each process start reports a different time.
     */
    var birthDate by longPrefVar(default = System.currentTimeMillis())
    var logLevel by stringPrefVar(default = "all", name = "log_level")
    var mapType by stringPrefVar(default = "yandex", name = "map_type")
    /**
     * Reading the resource array here needs the Kotpref context set up before MainPrefs is first
     * touched; the default is its first entry.
     */
    var trackColor by intPrefVar(
        default = context.resources.getIntArray(R.array.track_color_values).get(0),
        name = "track_color"
    )
    var trackWidth by intPrefVar(default = 5, name = "track_width")
    var trackDirection by booleanPrefVar(default = true)
    var trackParking by booleanPrefVar(default = true)
    var trackStops by booleanPrefVar(default = true)
    var trackFuel by booleanPrefVar(default = true)
    var trafficSwitch by booleanPrefVar(default = false)
    // Both speed settings are stored under the same "max_speed" key
    var drivingQualityMaxSpeed by intPrefVar(default = 120, name = "max_speed")
    /**
     * A write through either property changes what the other returns.
     */
    var drivingQualitySpeed by intPrefVar(default = 120, name = "max_speed")
    var mapLastZoomLevel by intPrefVar(default = -1, name = "map_last_zoom")
    var mapLastPositionLong by floatPrefVar(default = 0.0f, name = "map_last_long")
    var mapLastPositionLat by floatPrefVar(default = 0.0f, name = "map_last_lat")
    var automaticUpdate by booleanPrefVar(default = true, name = "automatic_update")
    var refreshInterval by intPrefVar(default = 20, name = "refresh_interval")
    var showMyPosition by booleanPrefVar(default = true, name = "show_my_pos")
    var showPushNotify by booleanPrefVar(default = false, name = "show_push_notify")
    var showGeofencies by booleanPrefVar(default = false)
    var showPois by booleanPrefVar(default = false)
    var isMeasureDefault by booleanPrefVar(default = true)
    var selectAllUnits by booleanPrefVar(default = false)
    var selectAllZones by booleanPrefVar(default = false)
    var followForUnit by longPrefVar(default = -1L)
    var showUnitHistoryTab by booleanPrefVar(default = true)
}
