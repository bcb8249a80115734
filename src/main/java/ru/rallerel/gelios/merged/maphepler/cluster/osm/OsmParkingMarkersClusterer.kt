/*
 * Keeps a plain list of osmdroid markers inside one overlay and passes drawing and gestures on to
 * them in the order they were added; it does no grouping of its own. Each gesture handler stops at
 * the first marker that consumes the event and returns true. Markers take part only after add, and
 * clear drops them all at once.
 */
package ru.rallerel.gelios.merged.maphepler.cluster.osm

import android.graphics.Canvas
import android.view.MotionEvent

import org.osmdroid.views.MapView
import org.osmdroid.views.overlay.Marker
import org.osmdroid.views.overlay.Overlay

/**
 * Кластерезатор для маркеров парковок
 *
 */
class OsmParkingMarkersClusterer : Overlay() {
    // ===========================================================
    // Fields
    // ===========================================================
    private var items = ArrayList<Marker>()

    // ===========================================================
    // Public Methods
    // ===========================================================
    public override fun draw(canvas: Canvas, mapView: MapView, shadow: Boolean) {
        for (item in items) {
            item.draw(canvas, mapView, shadow)
        }
    }

    public override fun onSingleTapConfirmed(event: MotionEvent, mapView: MapView): Boolean {
        for (item in items) {
            // The overlay's enabled flag is checked only for single taps, so when disabled no
            // marker sees the tap and false is returned; long press and touch ignore the flag.
            if (isEnabled && item.onSingleTapConfirmed(event, mapView)) {
                return true
            }
        }

        return false
    }

    public override fun onLongPress(event: MotionEvent, mapView: MapView): Boolean {
        for (item in items) {
            if (item.onLongPress(event, mapView)) return true
        }

        return false
    }

    public override fun onTouchEvent(event: MotionEvent, mapView: MapView): Boolean {
        for (item in items) {
            if (item.onTouchEvent(event, mapView)) return true
        }

        return false
    }
    fun add(marker: Marker) {
        items.add(marker)
    }
    /**
     * Removes the first equal marker; a marker not in the list leaves it unchanged.
     */
    fun remove(marker: Marker) {
        items.remove(marker)
    }
    /**
     * The argument is a list index, not a marker id; an index outside the list throws
     * IndexOutOfBoundsException.
     */
    fun getItem(id: Int):Marker {
        return items.get(id)
    }
    fun clear() {
        items.clear()
    }
}
