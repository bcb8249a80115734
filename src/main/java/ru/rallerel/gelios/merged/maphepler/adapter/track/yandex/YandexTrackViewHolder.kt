/*
 * Wraps Yandex MapKit objects as view holders for track elements: a polyline for the route, a
 * clusterized collection of arrow placemarks for travel direction, and placemarks for
 * start/finish, parking/stop and fuel markers. Track and Direction delegate the MapKit interfaces
 * to the wrapped object, so callers can use them directly as map objects. The marker holders
 * extend YandexPlacemarkViewHolder and supply it with a point and a bubble info window. Each info
 * window is a separate placemark added to the marker's own collection, and destroyViewHolder
 * removes it together with the marker.
 */
package ru.rallerel.gelios.merged.maphepler.adapter.track.yandex

import android.content.Context
import android.graphics.PointF

import com.yandex.mapkit.geometry.Geo
import com.yandex.mapkit.geometry.Point
import com.yandex.mapkit.geometry.Polyline
import com.yandex.mapkit.map.ClusterizedPlacemarkCollection
import com.yandex.mapkit.map.IconStyle
import com.yandex.mapkit.map.MapObjectCollection
import com.yandex.mapkit.map.MapObjectTapListener
import com.yandex.mapkit.map.PlacemarkMapObject
import com.yandex.mapkit.map.PolylineMapObject
import com.yandex.mapkit.map.RotationType

import io.github.pelrato.maphelper.map.adapter.MapAdapter
import io.github.pelrato.maphelper.map.entity.MHAnchor
import io.github.pelrato.maphelper.map.entity.MHGeoPoint
import io.github.pelrato.maphelper.yandexmapkit.extension.toYandexPoint

import ru.rallerel.gelios.merged.maphepler.adapter.base.yandex.YandexPlacemarkViewHolder
import ru.rallerel.gelios.merged.maphepler.adapter.track.model.TrackElement
import ru.rallerel.gelios.merged.maphepler.adapter.track.model.TrackLineParams
import ru.rallerel.gelios.merged.maphepler.infowindow.yandex.fuel.YandexMapFuelInfoWindow
import ru.rallerel.gelios.merged.maphepler.infowindow.yandex.start.YandexMapStartBubbleInfoWindow
import ru.rallerel.gelios.merged.maphepler.infowindow.yandex.stop.YandexMapStopBubbleInfoWindow
import ru.rallerel.gelios.merged.maphepler.marker.yandex.YandexIconPin

/**
 * Besides the MapViewHolder update contract, every holder answers focus changes and can hand back
 * an associated object.
 */
sealed interface YandexTrackViewHolder<T : TrackElement> : MapAdapter.MapViewHolder<T> {

    /**
     * Track and Direction ignore this call, while the three marker holders store the flag in the
     * base class's focused property.
     */
    fun setAsFocused(focused: Boolean)

    /**
     * Track and Direction return null, and the markers return the base class's relatedObject.
     */
    fun fetchRelatedObject(): Any?

    class Track(
        val delegate: PolylineMapObject
    ) : PolylineMapObject by delegate, YandexTrackViewHolder<TrackElement.Polyline> {

        override fun update(item: TrackElement.Polyline) {
            // The whole geometry is replaced on each update, and an empty point list yields an
            // empty polyline that stays on the map.
            geometry = Polyline(
                item.points.map { it.toYandexPoint() }
            )
            updateParams(item.params)
        }

        fun updateParams(params: TrackLineParams) {
            // The configured pixel width is halved before it is applied, so strokeWidthPx 8 draws
            // with strokeWidth 4.
            strokeWidth = params.strokeWidthPx / 2
            setStrokeColor(params.color)
        }

        fun clearPoints() {
            // This only empties the geometry: the object stays in its collection and keeps its
            // width and color.
            geometry = Polyline()
        }

        override fun setAsFocused(focused: Boolean) {}

        override fun fetchRelatedObject(): Any? = null
    }

    class Direction(
        initialPin: YandexIconPin,
        private val yandexMapListener: MapObjectTapListener,
        val delegate: ClusterizedPlacemarkCollection
    ) : ClusterizedPlacemarkCollection by delegate, YandexTrackViewHolder<TrackElement.Directions> {

        /**
         * The setter pushes the new pin to every placemark already built before storing it, so
         * both the existing arrows and those built by later updates use it.
         */
        var iconPin: YandexIconPin = initialPin
            set(value) {
                placemarks.forEach { it.iconPin = value }
                field = value
            }

        /**
         * Kept only so the iconPin setter can reach the current arrows; update replaces it
         * wholesale.
         */
        private var placemarks: List<DirectionPlacemark> = emptyList()

        /**
         * Puts a direction placemark at the start of each segment; a new segment
         * starts at the first point farther than 1500 m from the current segment start.
         */
        override fun update(item: TrackElement.Directions) {
            // Every arrow from the previous update is dropped from the collection before new ones
            // are added.
            delegate.clear()

            var lastSegmentIndex = 0
            var isNewSegment = true
            val placemarks = mutableListOf<DirectionPlacemark>()

            // Example: A to B is 500 m, A to C is 1600 m, C to D is 200 m. At B an arrow is placed
            // at A heading to B; at C the distance passes 1500, so C starts a segment; at D an
            // arrow is placed at C heading to D. With fewer than two points no arrow is made, and
            // a point that starts a segment but is last gets none.
            item.points.forEachIndexed { index, point ->
                if (index == 0) {
                    // The first point is only a segment start, so there is nothing yet to measure
                    // against it.
                    return@forEachIndexed
                }

                val lastSegmentPoint = item.points[lastSegmentIndex]
                val lastSegmentYaPoint = lastSegmentPoint.toYandexPoint()
                val anotherYaPoint = point.toYandexPoint()
                if (isNewSegment) {
                    val placemark = DirectionPlacemark(
                        iconPin = iconPin,
                        yandexMapListener = yandexMapListener,
                        cluster = delegate
                    )
                    placemark.update(lastSegmentPoint)
                    // The bearing from the segment start to the first following point becomes the
                    // arrow's direction, which DirectionPlacemark's rotation style turns the icon
                    // by.
                    placemark.direction = Geo.course(lastSegmentYaPoint, anotherYaPoint).toFloat()
                    placemarks += placemark
                    isNewSegment = false
                }
                // Distance is measured from the segment start, not from the previous point, so a
                // segment ends once the path is more than 1500 m away in a straight line.
                val distance = Geo.distance(lastSegmentYaPoint, anotherYaPoint)
                if (!isNewSegment && distance > 1500) {
                    isNewSegment = true
                    lastSegmentIndex = index
                }
            }

            // The qualified name is needed because the local list shadows the property.
            this@Direction.placemarks = placemarks.toList()
            // Clustering is applied again after the collection changes, with a cluster radius of
            // 100 and a minimum zoom of 9.
            setupClusterParams()
        }

        fun clearPoints() {
            delegate.clear()
            // The collection is re-clustered even when empty, so later additions are still
            // grouped.
            setupClusterParams()
        }

        private fun setupClusterParams() {
            delegate.clusterPlacemarks(100.0, 9)
        }

        override fun setAsFocused(focused: Boolean) {}

        override fun fetchRelatedObject(): Any? = null
    }

    /**
     * Placemark used in direction collection
     */
    private class DirectionPlacemark(
        iconPin: YandexIconPin,
        yandexMapListener: MapObjectTapListener,
        private val cluster: ClusterizedPlacemarkCollection,
        delegate: PlacemarkMapObject = cluster.addPlacemark()
    ) : YandexPlacemarkViewHolder<MHGeoPoint, PlacemarkMapObject>(iconPin, yandexMapListener, delegate) {

        override fun getPoint(item: MHGeoPoint): Point = item.toYandexPoint()

        /**
         * The default constructor argument has already added this placemark to the cluster, so
         * removing it from that same collection takes it off the map.
         */
        override fun destroyViewHolder() {
            cluster.remove(delegate)
        }

        override fun changeIconState(focused: Boolean, anchor: MHAnchor) {
            // Any failure from setIcon is swallowed, leaving the previous icon in place.
            runCatching {
                this.setIcon(
                    if (focused) iconPin.focused else iconPin.unfocused,
                    IconStyle().apply {
                        this.anchor = PointF(anchor.x, anchor.y)
                        // ROTATE makes the icon follow the direction that update set, and the 1.2
                        // scale enlarges every arrow.
                        rotationType = RotationType.ROTATE
                        scale = 1.2f
                    })
            }
        }

        /**
         * Direction arrows have no bubble, so there is nothing to create or remove.
         */
        override fun createInfoWindow(item: MHGeoPoint): PlacemarkMapObject? = null

        override fun removeInfoWindow() {}
    }

    class StartFinishMarker(
        iconPin: YandexIconPin,
        yandexMapListener: MapObjectTapListener,
        private val context: Context,
        private val cluster: MapObjectCollection,
        delegate: PlacemarkMapObject = cluster.addPlacemark(),
    ) : YandexPlacemarkViewHolder<
            TrackElement.Marker.StartFinish,
            YandexMapStartBubbleInfoWindow
            >(iconPin, yandexMapListener, delegate), YandexTrackViewHolder<TrackElement.Marker.StartFinish> {

        override fun setAsFocused(focused: Boolean) {
            // The base class's focused property receives the flag, and any visual change follows
            // from how it reacts.
            this.focused = focused
        }

        override fun fetchRelatedObject(): Any? = relatedObject

        override fun getPoint(item: TrackElement.Marker.StartFinish): Point = item.location.toYandexPoint()

        override fun destroyViewHolder() {
            // The bubble is its own placemark in the same collection, so it must be removed as
            // well as the marker.
            infoWindow?.delegate?.let { cluster.remove(it) }
            cluster.remove(delegate)
        }

        // Each call adds a new placemark to the collection for the bubble, positioned from the
        // marker's current geometry.
        override fun createInfoWindow(item: TrackElement.Marker.StartFinish): YandexMapStartBubbleInfoWindow {
            return YandexMapStartBubbleInfoWindow(
                markerGeometry = geometry,
                context = context,
                title = item.title,
                delegate = cluster.addPlacemark()
            )
        }

        override fun removeInfoWindow() {
            runCatching {
                infoWindow?.delegate?.let {
                    // The reference is cleared before removal, so even if remove throws, and
                    // runCatching swallows that, the holder no longer points at the bubble.
                    infoWindow = null
                    cluster.remove(it)
                }
            }
        }
    }

    class ParkingStopMarker(
        iconPin: YandexIconPin,
        yandexMapListener: MapObjectTapListener,
        private val context: Context,
        private val cluster: MapObjectCollection,
        delegate: PlacemarkMapObject = cluster.addPlacemark(),
        val isParking: Boolean
    ) : YandexPlacemarkViewHolder<
            TrackElement.Marker.ParkingStop,
            YandexMapStopBubbleInfoWindow
            >(iconPin, yandexMapListener, delegate), YandexTrackViewHolder<TrackElement.Marker.ParkingStop> {

        override fun setAsFocused(focused: Boolean) {
            this.focused = focused
        }

        override fun fetchRelatedObject(): Any? = relatedObject

        override fun getPoint(item: TrackElement.Marker.ParkingStop): Point = item.location.toYandexPoint()

        override fun destroyViewHolder() {
            // As with start/finish markers, the bubble placemark is removed first, then the marker
            // itself.
            infoWindow?.delegate?.let { cluster.remove(it) }
            cluster.remove(delegate)
        }

        override fun createInfoWindow(item: TrackElement.Marker.ParkingStop): YandexMapStopBubbleInfoWindow {
            // Unlike the start/finish bubble, this one also shows the item's description.
            return YandexMapStopBubbleInfoWindow(
                markerGeometry = geometry,
                context = context,
                title = item.title,
                description = item.description,
                delegate = cluster.addPlacemark()
            )
        }

        override fun removeInfoWindow() {
            runCatching {
                infoWindow?.delegate?.let {
                    // Clearing first means a failed removal still leaves no stale bubble reference
                    // behind.
                    infoWindow = null
                    cluster.remove(it)
                }
            }
        }
    }

    class FuelMarker(
        iconPin: YandexIconPin,
        yandexMapListener: MapObjectTapListener,
        private val context: Context,
        private val cluster: MapObjectCollection,
        delegate: PlacemarkMapObject = cluster.addPlacemark(),
    ) : YandexPlacemarkViewHolder<
            TrackElement.Marker.Fuel,
            YandexMapFuelInfoWindow
            >(iconPin, yandexMapListener, delegate), YandexTrackViewHolder<TrackElement.Marker.Fuel> {

        override fun setAsFocused(focused: Boolean) {
            this.focused = focused
        }

        override fun fetchRelatedObject(): Any? = relatedObject

        override fun getPoint(item: TrackElement.Marker.Fuel): Point = item.location.toYandexPoint()

        override fun destroyViewHolder() {
            // Removes the fuel bubble, if shown, and then the marker from the shared collection.
            infoWindow?.delegate?.let { cluster.remove(it) }
            cluster.remove(delegate)
        }

        override fun createInfoWindow(item: TrackElement.Marker.Fuel): YandexMapFuelInfoWindow {
            // The fuel bubble carries title, description and subDescription, and gets a new
            // placemark in the collection for each call.
            return YandexMapFuelInfoWindow(
                markerGeometry = geometry,
                context = context,
                title = item.title,
                description = item.description,
                subDescription = item.subDescription,
                delegate = cluster.addPlacemark()
            )
        }

        override fun removeInfoWindow() {
            runCatching {
                infoWindow?.delegate?.let {
                    // Same ordering as the other markers: the reference is dropped before the
                    // placemark is removed, with any failure swallowed.
                    infoWindow = null
                    cluster.remove(it)
                }
            }
        }
    }
}
