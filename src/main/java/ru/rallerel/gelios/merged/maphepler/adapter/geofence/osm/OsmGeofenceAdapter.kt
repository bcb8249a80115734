/*
 * Draws geozones on an osmdroid map as clickable polygons through a diffing map-adapter base. Each
 * new view holder is filled from its GeozoneUi and added to a single FolderOverlay, which the
 * lifecycle-aware delegate creates and attaches to the map on create and detaches on destroy.
 * Deleting a holder only takes it out of that folder. A click reports the polygon's Geozone
 * through the callback and then recenters the map on the zone, shifting it when an info window is
 * showing.
 */
package ru.rallerel.gelios.merged.maphepler.adapter.geofence.osm

import io.github.pelrato.maphelper.map.adapter.lifecycleAware

import org.osmdroid.util.GeoPoint
import org.osmdroid.views.MapView
import org.osmdroid.views.overlay.FolderOverlay

import ru.rallerel.gelios.merged.maphepler.adapter.base.osm.BaseOsmMapAdapter
import ru.rallerel.gelios.merged.maphepler.adapter.geofence.GeofenceCallback
import ru.rallerel.gelios.merged.maphepler.adapter.geofence.GeozoneUiDiffUtil
import ru.rallerel.gelios.merged.maphepler.adapter.geofence.model.GeozoneUi
import ru.rallerel.gelios.merged.maphepler.geofence.osm.OsmPolygon
import ru.rallerel.gelios_core.mvp.model.entity.Geozone

class OsmGeofenceAdapter(
    private val geofenceCallback: GeofenceCallback
) : BaseOsmMapAdapter<GeozoneUi, OsmGeofenceViewHolder>(GeozoneUiDiffUtil()) {

    /**
     * runCatching keeps a failure while detaching the folder from escaping the destroy step.
     */
    private val geofenceCluster by lifecycleAware<FolderOverlay, MapView>(
        onDestroy = { map, item -> runCatching { map.overlays.remove(item) } },
        onCreate = { map -> FolderOverlay().also { map.overlays.add(it) } }
    )

    private val onZoneClickListener = object : OsmPolygon.OnZoneClickListener {
        override fun onZoneClick(marker: OsmPolygon, mapView: MapView): Boolean {
            // A polygon whose relatedObject is not a Geozone is not reported, but the map is still
            // recentered.
            val selectedGeozone = marker.relatedObject as? Geozone
            selectedGeozone?.let { geofenceCallback.onGeofenceClicked(it) }
            // Если при клике появляется InfoWindow, центрируем карту
            val latShift = marker.centerPoint.latitude + if (geofenceCallback.isInfoWindowVisible()) {
                (mapView.boundingBox.latSouth - mapView.boundingBox.centerLatitude) / 2
            } else {
                0.0
            }
            // With an info window shown, the latitude drops by half the distance from view center
            // to south edge: a view spanning 54.0–56.0 and a zone centered at 56.0 gives a new
            // center of 55.5, which puts the zone in the upper half.
            val enlargedMarkerPoint = GeoPoint(latShift, marker.centerPoint.longitude)
            mapView.controller.setCenter(enlargedMarkerPoint)
            return true
        }
    }

    override fun onCreateViewHolder(mapView: MapView, item: GeozoneUi, viewType: Int): OsmGeofenceViewHolder {
        val holder = OsmGeofenceViewHolder(mapView, onZoneClickListener)
        holder.update(item)
        geofenceCluster.add(holder)
        return holder
    }

    override fun onDeleteViewHolder(mapView: MapView, mapObject: OsmGeofenceViewHolder) {
        geofenceCluster.remove(mapObject)
    }

    /**
     * The predicate matches any holder; the holder found, if any, is redrawn as a circle of the
     * new radius and the map zooms to it.
     */
    fun setNewGeofenceRadius(radius: Float) {
        findViewHolder({ true }) {
            it?.setGeofenceRadius(radius)
        }
    }
}
