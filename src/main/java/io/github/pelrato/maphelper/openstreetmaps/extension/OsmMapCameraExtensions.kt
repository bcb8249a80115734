/*
 * Extensions that drive an osmdroid MapView's camera using the library's own point, box and circle
 * types. The visible area is reported as a circle, either once or as a flow fed by scroll and zoom
 * listeners that are removed when collection stops. Zoom helpers choose between instant and
 * animated controller calls, and fitBoxOnTop places a box or point in the upper part of the view.
 */
package io.github.pelrato.maphelper.openstreetmaps.extension

import io.github.pelrato.maphelper.map.entity.MHBoundingBox
import io.github.pelrato.maphelper.map.entity.MHCircleArea
import io.github.pelrato.maphelper.map.entity.MHGeoPoint

import kotlin.math.abs
import kotlin.math.pow

import kotlinx.coroutines.channels.awaitClose
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.callbackFlow
import kotlinx.coroutines.launch

import org.osmdroid.events.MapListener
import org.osmdroid.events.ScrollEvent
import org.osmdroid.events.ZoomEvent
import org.osmdroid.util.BoundingBox
import org.osmdroid.util.GeoPoint
import org.osmdroid.views.MapView

/**
 * The radius runs from the centre to the point half a span north and east, which is the box
 * corner. Example: centre (0,0) with spans 2° by 4° gives corner (1,2).
 */
fun MapView.getVisibleCircleArea(): MHCircleArea {
    val mapCenter = this.mapCenter

    val latCenter = mapCenter.latitude + this.latitudeSpanDouble / 2
    val lonCenter = mapCenter.longitude + this.longitudeSpanDouble / 2

    val radius = GeoPoint(latCenter, lonCenter).distanceToAsDouble(mapCenter)

    return  MHCircleArea(
        center = mapCenter.toMHGeoPoint(),
        radius = radius
    )
}

fun MapView.getVisibleAreaUpdatesFlow(): Flow<MHCircleArea> = callbackFlow {

    val mapView = this@getVisibleAreaUpdatesFlow

    fun sendMapUpdates() {
        val circleArea = mapView.getVisibleCircleArea()
        // send suspends, so each update is launched in the flow's scope from the synchronous
        // listener callback.
        launch { send(circleArea) }
    }

    val mapListener = object : MapListener {
        override fun onScroll(event: ScrollEvent?): Boolean {
            sendMapUpdates()
            return false
        }

        override fun onZoom(event: ZoomEvent?): Boolean {
            sendMapUpdates()
            return false
        }
    }

    mapView.addMapListener(mapListener)

    // Suspends until the collector cancels, then detaches the listener so the map no longer holds
    // this flow.
    awaitClose {
        mapView.removeMapListener(mapListener)
    }
}

fun MapView.zoomIn() {
    this.controller.zoomIn()
}

fun MapView.zoomOut() {
    this.controller.zoomOut()
}

fun MapView.setZoom(zoom:Double, skipAnimation: Boolean = false) {
    if (skipAnimation) {
        this.controller.setZoom(zoom)
    } else {
        this.controller.zoomTo(zoom)
    }
}

fun MapView.zoomToPoint(
    location: MHGeoPoint,
    zoom: Float = this.zoomLevelDouble.toFloat(),
    skipAnimation: Boolean = false
) {
    // Uses 500 ms of animation, or 0 to jump; the zoom defaults to the current level, so only the
    // centre moves.
    this.controller.animateTo(location.toOsmPoint(), zoom.toDouble(), if (skipAnimation) 0L else 500L)
}

fun MapView.zoomToBoundingBox(
    boundingBox: MHBoundingBox,
    skipAnimation: Boolean = false
) {
    // osmdroid's overload takes an animated flag, the inverse of skipAnimation.
    this.zoomToBoundingBox(boundingBox.toOsmBoundingBox(), !skipAnimation)
}

fun MapView.fitBoxOnTop(boundingBox: MHBoundingBox, skipAnimation: Boolean = false) {
    zoomToBoundingBox(boundingBox, skipAnimation)

    fun zoomToMapBox(boundingBox: BoundingBox, map: MapView) {
        // upper quarter of the currently visible map area
        fun calculateMapBoundingBox(map: MapView): BoundingBox {
            val mapBoundingBox = map.boundingBox
            return BoundingBox(
                mapBoundingBox.latNorth,
                mapBoundingBox.lonEast,
                mapBoundingBox.latNorth - mapBoundingBox.latitudeSpan / 4,
                mapBoundingBox.lonWest
            )
        }

        // True while the upper quarter of the view is smaller than the target in latitude or
        // longitude span. A longitude span of exactly 360 counts as 0, so a full-globe width never
        // forces a zoom out.
        fun needToDecreaseZoom(target: BoundingBox, map: MapView): Boolean {
            val mapBoundingBox = calculateMapBoundingBox(map)
            return mapBoundingBox.latitudeSpan < target.latitudeSpan ||
                abs(mapBoundingBox.longitudeSpanWithDateLine.let { if (it == 360.0) null else it } ?: 0.0) <
                abs(target.longitudeSpanWithDateLine.let { if (it == 360.0) null else it } ?: 0.0)
        }

        while (needToDecreaseZoom(boundingBox, map)) {
            val newZoom = (map.zoomLevelDouble - 0.2)
            // Lowers zoom by 0.2 per step and stops below 3, so the loop ends even if the box
            // never fits.
            if (newZoom < 3.0) break
            map.controller.setZoom(newZoom)
        }
    }

    zoomToMapBox(boundingBox.toOsmBoundingBox(), this)

    val currentMapBox = this.boundingBox
    // Moving the centre south by a third of the visible height shifts the content up; a 12° tall
    // view moves the centre 4° south.
    val offsetLat = abs(abs(currentMapBox.latNorth - currentMapBox.latSouth) / 3)
    this.controller.setCenter(GeoPoint(currentMapBox.centerLatitude - offsetLat, currentMapBox.centerLongitude))
}

fun MapView.fitBoxOnTop(
    point: MHGeoPoint,
    minZoomLevel: Double = 14.0,
    skipAnimation: Boolean = false
) {
    // An animated zoom has not finished when the box is read, so the centre is animated together
    // with the zoom, and the visible height is scaled to the target zoom.
    if (this.zoomLevelDouble < minZoomLevel && !skipAnimation) {
        val box = this.boundingBox
        // Each zoom level halves the visible height, so the current height is scaled by 2^(current
        // − min). Example: 12° at zoom 12, going to 14, gives 12/3 × 0.25 = 1°.
        val offsetLat = abs(box.latNorth - box.latSouth) / 3 * 2.0.pow(this.zoomLevelDouble - minZoomLevel)
        this.controller.animateTo(GeoPoint(point.lat - offsetLat, point.lon), minZoomLevel, 500L)
        return
    }
    if (this.zoomLevelDouble < minZoomLevel) {
        // Reached only with skipAnimation set, so the zoom applies at once and the box read below
        // already reflects it.
        this.setZoom(minZoomLevel, skipAnimation)
    }

    val currentMapBox = this.boundingBox
    val offsetLat = abs(abs(currentMapBox.latNorth - currentMapBox.latSouth) / 3)
    this.controller.setCenter(GeoPoint(point.lat - offsetLat, point.lon))
}
