package ru.rallerel.gelios_core.mvp.model.entity

import com.google.gson.annotations.SerializedName

/**
 * A notification that fired for a unit; time is in seconds.
 */
data class Notification(
    @SerializedName("id") val id: Long,
    @SerializedName("id_unit") val unitId: Long,
    @SerializedName("message") val message: String?,
    @SerializedName("time") val time: Long,
    @SerializedName("lat") val lat: Double?,
    @SerializedName("lon") val lon: Double?
) {
    /**
     * "lat,lon", or null when the notification has no position.
     */
    fun getLocationString(): String? = if (lat != null && lon != null) "$lat,$lon" else null
}
