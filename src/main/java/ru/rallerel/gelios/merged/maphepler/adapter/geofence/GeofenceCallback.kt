/*
 * Lets the geofence map adapter ask whether an info window shows and report clicked zones.
 */
package ru.rallerel.gelios.merged.maphepler.adapter.geofence

import ru.rallerel.gelios_core.mvp.model.entity.Geozone

interface GeofenceCallback {

    fun isInfoWindowVisible(): Boolean
    fun onGeofenceClicked(geofence: Geozone)
}
