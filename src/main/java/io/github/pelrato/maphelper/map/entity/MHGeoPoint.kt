package io.github.pelrato.maphelper.map.entity

/**
 * Latitude and longitude in degrees.
 */
data class MHGeoPoint(val lat: Double, val lon: Double) {

    companion object {
        /**
         * The same point built with the long argument names.
         */
        operator fun invoke(latitude: Double, longitude: Double): MHGeoPoint =
            MHGeoPoint(lat = latitude, lon = longitude)
    }
}
