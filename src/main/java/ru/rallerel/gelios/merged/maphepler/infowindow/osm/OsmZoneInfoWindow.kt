/*
 * Shows an osmdroid info bubble for an OsmPolygon zone and marks the polygon's icon as selected
 * while it is open; an item of any other type opens without a highlight.
 */
package ru.rallerel.gelios.merged.maphepler.infowindow.osm

import org.osmdroid.views.MapView
import org.osmdroid.views.overlay.infowindow.BasicInfoWindow
import ru.rallerel.gelios.merged.maphepler.geofence.osm.OsmPolygon

internal class OsmZoneInfoWindow(layoutResId: Int, mapView: MapView) : BasicInfoWindow(layoutResId, mapView) {

    private var mMarkerRef: OsmPolygon? = null
    override fun onOpen(item: Any) {
        closeAllInfoWindowsOn(mMapView)
        super.onOpen(item)
        mMarkerRef = item as? OsmPolygon
        mMarkerRef?.getIcon()?.state = intArrayOf(android.R.attr.state_selected)
    }

    override fun onClose() {
        super.onClose()
        // An empty state array returns the icon to its default look before the reference is
        // dropped.
        mMarkerRef?.getIcon()?.state = intArrayOf()
        mMarkerRef = null
    }
}
