/*
 * Turns a SimpleMarkerData into an osmdroid Marker on the given map view, copying position, icon
 * and anchor from the item on each update.
 */
package ru.rallerel.gelios.merged.maphepler.adapter.simplemarker.osm

import androidx.core.content.ContextCompat

import io.github.pelrato.maphelper.map.adapter.MapAdapter
import io.github.pelrato.maphelper.openstreetmaps.extension.toOsmPoint

import org.osmdroid.views.MapView
import org.osmdroid.views.overlay.Marker

import ru.rallerel.gelios.merged.maphepler.adapter.simplemarker.model.SimpleMarkerData

class OsmSimpleMarkerViewHolder(private val mapView: MapView):
    Marker(mapView),
    MapAdapter.MapViewHolder<SimpleMarkerData> {

    override fun update(item: SimpleMarkerData) {
        position = item.location.toOsmPoint()
        icon = ContextCompat.getDrawable(mapView.context, item.markerResId)
        // With no info window, a tap on the marker opens no popup.
        infoWindow = null
        // The anchor is given as fractions of the icon, so (0.5, 1.0) puts its bottom centre on
        // the position.
        setAnchor(item.anchor.x, item.anchor.y)
    }

}
