/*
 * Extension functions that drive a MapKit MapView camera. They read the visible area as a centre
 * and radius, either once or as a flow of camera changes. They step the zoom by one level within
 * the camera bounds and move to a point, bounding box or circle. Each move keeps the current
 * azimuth and tilt and animates smoothly, or instantly when skipAnimation is set. The fitBoxOnTop
 * variants move the camera first and then set the map window's focus rect so the bottom 400 dp
 * fall outside it. Distances come from a private haversine helper, and dp values are scaled by
 * screen density.
 */
package io.github.pelrato.maphelper.yandexmapkit.extension

import android.content.res.Resources

import com.yandex.mapkit.Animation
import com.yandex.mapkit.ScreenPoint
import com.yandex.mapkit.ScreenRect
import com.yandex.mapkit.geometry.Circle
import com.yandex.mapkit.geometry.Geometry
import com.yandex.mapkit.geometry.Point
import com.yandex.mapkit.map.CameraListener
import com.yandex.mapkit.map.CameraPosition
import com.yandex.mapkit.map.Map
import com.yandex.mapkit.mapview.MapView

import io.github.pelrato.maphelper.map.entity.MHBoundingBox
import io.github.pelrato.maphelper.map.entity.MHCircleArea
import io.github.pelrato.maphelper.map.entity.MHGeoPoint

import kotlin.math.pow
import kotlin.time.measureTimedValue

import kotlinx.coroutines.channels.awaitClose
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.callbackFlow
import kotlinx.coroutines.launch

fun MapView.getVisibleCircleArea(): MHCircleArea {
    val currentLocation = mapWindow.map.cameraPosition.target
    val mapRegion = this.mapWindow.map.visibleRegion
    // The radius is the great-circle distance from the camera target to the top-left corner of the
    // visible region, so the circle reaches that corner.
    val radius = currentLocation.distanceToAsDouble(mapRegion.topLeft)

    return MHCircleArea(
        center = currentLocation.toMHGeoPoint(),
        radius = radius
    )
}

/**
 * Emits a fresh circle area on every camera change until the collector stops; closing the flow
 * removes the listener.
 */
fun MapView.getVisibleAreaUpdatesFlow(): Flow<MHCircleArea> = callbackFlow {
    val callback = CameraListener { _, _, _, _ ->
        val visibleArea = this@getVisibleAreaUpdatesFlow.getVisibleCircleArea()
        // send suspends and the listener is a plain callback, so each area, computed when the
        // camera changes, is sent from a child coroutine of the flow's scope.
        launch { send(visibleArea) }
    }
    mapWindow.map.addCameraListener(callback)
    awaitClose {
        measureTimedValue {
            mapWindow.map.removeCameraListener(callback)
        }
    }
}

fun MapView.zoomIn() {
    val map = this.mapWindow.map
    val currentZoom = map.cameraPosition.zoom
    val maxZoom = map.cameraBounds.maxZoom

    // Clamps at the upper bound: at zoom 16.5 with max 17 the candidate 17.5 is rejected, so the
    // zoom becomes 17.
    val newZoomCandidate = (currentZoom + 1).takeIf { it < maxZoom }

    val newZoomLevel = newZoomCandidate?.toDouble() ?: maxZoom.toDouble()

    setZoom(zoom = newZoomLevel)
}

fun MapView.zoomOut() {
    val map = this.mapWindow.map
    val currentZoom = map.cameraPosition.zoom
    val minZoom = map.cameraBounds.minZoom

    // Mirrors zoomIn: at zoom 3.4 with min 3 the candidate 2.4 is rejected, so the zoom becomes 3.
    val newZoomCandidate = (currentZoom - 1).takeIf { it > minZoom }

    val newZoomLevel = newZoomCandidate?.toDouble() ?: minZoom.toDouble()

    setZoom(zoom = newZoomLevel)
}

fun MapView.setZoom(zoom: Double, skipAnimation: Boolean = false) {
    val map = this.mapWindow.map

    val cameraPosition = map.cameraPosition
    val newCameraPosition = CameraPosition(
        cameraPosition.target,
        zoom.toFloat(),
        cameraPosition.azimuth,
        cameraPosition.tilt
    )
    // Duration is 0.3, or 0 when skipAnimation is true; every move in this file uses the same
    // pair.
    val animation = Animation(Animation.Type.SMOOTH, if (skipAnimation) 0f else 0.3f)

    map.move(
        newCameraPosition,
        animation,
        null
    )
}

fun MapView.zoomToPoint(
    location: MHGeoPoint,
    zoom: Float = mapWindow.map.cameraPosition.zoom,
    skipAnimation: Boolean = false
) {
    val map: Map = this.mapWindow.map

    val cameraPosition = map.cameraPosition
    val newZoom = zoom
    val newPoint = location.toYandexPoint()

    val newCameraPosition = CameraPosition(
        newPoint,
        newZoom,
        cameraPosition.azimuth,
        cameraPosition.tilt
    )

    val animation = Animation(Animation.Type.SMOOTH, if (skipAnimation) 0f else 0.3f)

    map.move(newCameraPosition, animation, null)
}

fun MapView.zoomToBoundingBox(
    boundingBox: MHBoundingBox,
    skipAnimation: Boolean = false
) {
    val yaBox = boundingBox.toYandexBoundingBox()
    val geometry = Geometry.fromBoundingBox(yaBox)

    // MapKit computes a camera position that fits the geometry, and the 0.8 subtracted below pulls
    // back slightly: a fitting zoom of 12 becomes 11.2.
    val cameraPosition = mapWindow.map.cameraPosition(geometry)

    val targetMapPosition = CameraPosition(
        cameraPosition.target,
        cameraPosition.zoom - 0.8f,
        cameraPosition.azimuth,
        cameraPosition.tilt
    )

    val animation = Animation(Animation.Type.SMOOTH, if (skipAnimation) 0f else 0.3f)

    mapWindow.map.move(targetMapPosition, animation, null)
}

fun MapView.zoomToCircle(circle: Circle, skipAnimation: Boolean = false) {
    val geometry = Geometry.fromCircle(circle)

    // Same framing as zoomToBoundingBox, including the 0.8 zoom pull-back, applied to a circle.
    val cameraPosition = mapWindow.map.cameraPosition(geometry)

    val targetMapPosition = CameraPosition(
        cameraPosition.target,
        cameraPosition.zoom - 0.8f,
        cameraPosition.azimuth,
        cameraPosition.tilt
    )

    val animation = Animation(Animation.Type.SMOOTH, if (skipAnimation) 0f else 0.3f)

    mapWindow.map.move(targetMapPosition, animation, null)
}

fun MapView.fitBoxOnTop(boundingBox: MHBoundingBox, skipAnimation: Boolean = false) {
    zoomToBoundingBox(boundingBox, skipAnimation)
    setFocusRect(bottomOffsetDp = 400)
}

fun MapView.fitBoxOnTop(point: MHGeoPoint, minZoomLevel: Double = 14.0, skipAnimation: Boolean = false) {
    val currentZoom = mapWindow.map.cameraPosition.zoom
    // This call only zooms in, never out: with minZoomLevel 14, a current zoom of 10 becomes 14,
    // while 16 stays 16.
    val targetZoom = minZoomLevel.toFloat().takeIf { currentZoom < it } ?: currentZoom

    zoomToPoint(point, targetZoom, skipAnimation)
    setFocusRect(bottomOffsetDp = 400)
}

// Haversine distance in metres
private fun Point.distanceToAsDouble(otherGeoPoint: Point): Double {
    // 0.017453292519943295 converts degrees to radians.
    val latitude1 = latitude * 0.017453292519943295
    val latitude2 = otherGeoPoint.latitude * 0.017453292519943295
    val longitude1 = longitude * 0.017453292519943295
    val longitude2 = otherGeoPoint.longitude * 0.017453292519943295
    // This is the haversine term; the min below caps its root at 1.0, so rounding can never push
    // asin outside its domain.
    val latitudeH1 =
        Math.sin((latitude2 - latitude1) / 2.0).pow(2.0) +
                Math.cos(latitude1) *
                Math.cos(latitude2) *
                Math.sin((longitude2 - longitude1) / 2.0).pow(2.0)

    // 12756274 m is twice the Earth's equatorial radius
    return 12756274 * Math.asin(Math.min(1.0, Math.sqrt(latitudeH1)))
}

private fun MapView.setFocusRect(
    endOffsetDp: Int = 0,
    bottomOffsetDp: Int = 0,
) {
    // With density 2.0, a bottomOffsetDp of 400 is 800 px, so a 2000 px tall window gets a focus
    // rect whose bottom is at y = 1200.
    mapWindow.setFocusRect(
        ScreenRect(
            /* topLeft = */ ScreenPoint(0f, 0f),
            /* bottomRight = */ ScreenPoint(
                /* x = */mapWindow.width().toFloat() - resources.dpToPx(endOffsetDp),
                /* y = */ mapWindow.height().toFloat() - resources.dpToPx(bottomOffsetDp)
            )
        )
    )
}

private fun Resources.dpToPx(dp: Int): Float {
    val density = displayMetrics.density
    return dp.times(density)
}

private fun Resources.pxToDp(px: Float): Int {
    val density = displayMetrics.density
    return (px / density).toInt()
}
