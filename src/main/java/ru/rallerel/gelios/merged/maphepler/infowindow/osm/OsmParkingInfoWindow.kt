/*
 * Shows an osmdroid info bubble for a marker and switches that marker's icon to the selected
 * drawable state while the bubble is open, resetting it on close.
 */
package ru.rallerel.gelios.merged.maphepler.infowindow.osm

import org.osmdroid.views.MapView
import org.osmdroid.views.overlay.Marker
import org.osmdroid.views.overlay.infowindow.BasicInfoWindow

class OsmParkingInfoWindow(layoutResId: Int, mapView: MapView) : BasicInfoWindow(layoutResId, mapView) {

    private var mMarkerRef: Marker? = null

    override fun onOpen(item: Any) {
        // Closing every open bubble first lets each previously opened window clear its own
        // marker's highlight before this one is shown.
        closeAllInfoWindowsOn(mMapView)
        super.onOpen(item)
        mMarkerRef = item as? Marker
        mMarkerRef?.icon?.state = intArrayOf(android.R.attr.state_selected)
    }

    override fun onClose() {
        super.onClose()
        mMarkerRef?.icon?.state = intArrayOf()
        mMarkerRef = null
    }
}
