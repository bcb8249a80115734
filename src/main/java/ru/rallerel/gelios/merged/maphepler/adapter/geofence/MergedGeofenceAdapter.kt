/*
 * Combines one geofence adapter for the OSM map view and one for the Yandex map view under the
 * shared MergedMarkerAdapter base, and both are built with the same GeofenceCallback. Geozone
 * entities are converted to GeozoneUi and passed to the inherited submitList, while a radius
 * change goes to both map adapters.
 */
package ru.rallerel.gelios.merged.maphepler.adapter.geofence

import com.yandex.mapkit.mapview.MapView as YandexMapView
import org.osmdroid.views.MapView

import ru.rallerel.gelios.merged.maphepler.adapter.base.MergedMarkerAdapter
import ru.rallerel.gelios.merged.maphepler.adapter.geofence.osm.OsmGeofenceAdapter
import ru.rallerel.gelios.merged.maphepler.adapter.geofence.osm.OsmGeofenceViewHolder
import ru.rallerel.gelios.merged.maphepler.adapter.geofence.yandex.YandexGeofenceAdapter
import ru.rallerel.gelios.merged.maphepler.adapter.geofence.yandex.YandexGeofenceViewHolder
import ru.rallerel.gelios.merged.maphepler.adapter.geofence.model.GeozoneMapper
import ru.rallerel.gelios.merged.maphepler.adapter.geofence.model.GeozoneUi
import ru.rallerel.gelios_core.mvp.model.entity.Geozone

class MergedGeofenceAdapter(geofenceCallback: GeofenceCallback, osmMapView: MapView, yandexMapView: YandexMapView) :
    MergedMarkerAdapter<GeozoneUi, OsmGeofenceViewHolder, YandexGeofenceViewHolder>(osmMapView, yandexMapView) {

    override val osmMapAdapter: OsmGeofenceAdapter = OsmGeofenceAdapter(geofenceCallback)
    override val yandexMapAdapter: YandexGeofenceAdapter = YandexGeofenceAdapter(geofenceCallback)

    /**
     * Runs only after the two adapter properties above are assigned. In Kotlin the base class
     * constructor runs before them, so they are not yet set while it executes.
     */
    init {
        initialize()
    }

    /**
     * Each Geozone is mapped through GeozoneMapper.mapToUi in order, so the list keeps the
     * caller's order and length.
     */
    fun submitGeozones(geozones: List<Geozone>) {
        submitList(geozones.map(GeozoneMapper::mapToUi))
    }

    /**
     * Both adapters get the radius, whichever map is currently shown.
     */
    fun setNewGeofenceRadius(radius: Float) {
        osmMapAdapter.setNewGeofenceRadius(radius)
        yandexMapAdapter.setNewGeofenceRadius(radius)
    }

}
