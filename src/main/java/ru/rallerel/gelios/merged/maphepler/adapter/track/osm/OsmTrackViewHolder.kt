/*
 * Renders track elements on an osmdroid map, with each holder bound to one TrackElement subtype
 * and its update copying that item's data into the map object. Three marker holders extend Marker:
 * each sets the position, icon, a bubble layout of its own and text. Track extends Polyline and
 * sets the points and line style. Direction draws nothing itself and forwards its points to a
 * cluster delegate. Because the interface is sealed, these five are the only holders.
 */
package ru.rallerel.gelios.merged.maphepler.adapter.track.osm

import android.graphics.drawable.Drawable

import io.github.pelrato.maphelper.map.adapter.MapAdapter
import io.github.pelrato.maphelper.map.entity.MHGeoPoint
import io.github.pelrato.maphelper.openstreetmaps.extension.toOsmPoint

import org.osmdroid.views.MapView
import org.osmdroid.views.overlay.Marker
import org.osmdroid.views.overlay.Polyline

import ru.rallerel.gelios.merged.maphepler.R
import ru.rallerel.gelios.merged.maphepler.adapter.track.model.TrackElement
import ru.rallerel.gelios.merged.maphepler.adapter.track.model.TrackLineParams
import ru.rallerel.gelios.merged.maphepler.cluster.osm.OsmDirectionMarkerCluster
import ru.rallerel.gelios.merged.maphepler.infowindow.osm.OsmParkingInfoWindow

sealed interface OsmTrackViewHolder<T : TrackElement> : MapAdapter.MapViewHolder<T> {

    class FuelMarker(
        private val mapView: MapView,
        private val iconDrawable: Drawable
    ) : Marker(mapView), OsmTrackViewHolder<TrackElement.Marker.Fuel> {

        override fun update(item: TrackElement.Marker.Fuel) {

            position = item.location.toOsmPoint()
            icon = iconDrawable
            // A new info window is built on every update, so rebinding a holder never reuses the
            // previous bubble.
            infoWindow = OsmParkingInfoWindow(
                R.layout.map_fuel_bubble,
                mapView
            )
            title = item.title
            snippet = item.description
            // Only the fuel marker sets a sub-description; the other markers leave it untouched.
            subDescription = item.subDescription
            // Anchoring at (0.5, 0.5) puts the icon's center, not its bottom edge, on the
            // location.
            setAnchor(0.5f, 0.5f)
        }
    }

    class ParkingStopMarker(
        private val mapView: MapView,
        private val iconDrawable: Drawable,
        val isParking: Boolean
    ) : Marker(mapView), OsmTrackViewHolder<TrackElement.Marker.ParkingStop> {

        override fun update(item: TrackElement.Marker.ParkingStop) {

            position = item.location.toOsmPoint()
            icon = iconDrawable
            infoWindow = OsmParkingInfoWindow(
                R.layout.map_stop_bubble,
                mapView
            )
            title = item.title
            snippet = item.description
            setAnchor(0.5f, 0.5f)
        }
    }

    class StartFinishMarker(
        private val mapView: MapView,
        private val iconDrawable: Drawable
    ) : Marker(mapView), OsmTrackViewHolder<TrackElement.Marker.StartFinish> {

        override fun update(item: TrackElement.Marker.StartFinish) {

            position = item.location.toOsmPoint()
            icon = iconDrawable

            infoWindow = OsmParkingInfoWindow(
                R.layout.map_start_track_bubble,
                this@StartFinishMarker.mapView
            )

            title = item.title
            // Unlike the other markers, the icon is anchored at a fixed off-center fraction of its
            // width and height, so that point of the icon sits on the location.
            setAnchor(
                0.21428572f,
                0.85714287f
            )
        }
    }

    class Track : Polyline(), OsmTrackViewHolder<TrackElement.Polyline> {

        init {
            // The line is kept without an info window, so no bubble is tied to it.
            infoWindow = null
        }

        override fun update(item: TrackElement.Polyline) {
            // Each update replaces the whole point list and converts every MHGeoPoint to an
            // osmdroid point.
            setPoints(item.points.map(MHGeoPoint::toOsmPoint))
            updateParams(item.params)
        }

        /**
         * This is public so the color and pixel width can change without resetting the points; no
         * other paint setting is touched.
         */
        fun updateParams(params: TrackLineParams) {
            with(outlinePaint) {
                color = params.color
                strokeWidth = params.strokeWidthPx
            }
        }
    }

    class Direction(val delegate: OsmDirectionMarkerCluster) :
        OsmTrackViewHolder<TrackElement.Directions> {

        override fun update(item: TrackElement.Directions) {
            // The delegate gets the converted points and decides what is drawn from them.
            delegate.setupItems(item.points.map(MHGeoPoint::toOsmPoint))
        }
    }
}
