/*
 * Defines the two kinds of map objects the chronology adapter hands out, both living inside a
 * shared folder overlay they are given. A point marker adds itself to that folder on construction
 * and is placed at the item's start coordinates. A track line builds its polyline plus start and
 * finish flag markers once, adds all three to the folder and starts hidden. After that, update
 * fills the points and shows them, clearTrack hides them, and destroyViewHolder removes all three
 * from the folder.
 */
package ru.rallerel.gelios.merged.maphepler.adapter.chronology.osm

import android.graphics.drawable.Drawable

import androidx.annotation.DrawableRes
import androidx.core.content.ContextCompat

import io.github.pelrato.maphelper.map.adapter.MapAdapter

import org.osmdroid.util.GeoPoint
import org.osmdroid.views.MapView
import org.osmdroid.views.overlay.FolderOverlay
import org.osmdroid.views.overlay.Marker
import org.osmdroid.views.overlay.Polyline

import ru.rallerel.gelios.merged.maphepler.R
import ru.rallerel.gelios.merged.maphepler.adapter.chronology.model.UnitChronologyUi
import ru.rallerel.gelios.merged.maphepler.adapter.track.model.TrackLineParams

sealed interface OsmChronologyViewHolder<T : UnitChronologyUi>: MapAdapter.MapViewHolder<T> {
    fun destroyViewHolder()

    class ChronologyMarker(
        private val image: Drawable,
        private val cluster: FolderOverlay,
        mapView: MapView
    ): Marker(mapView), OsmChronologyViewHolder<UnitChronologyUi.Point> {

        init {
            // Joining the folder here means a marker is on the map as soon as it exists, even
            // before update sets its position.
            cluster.add(this)
        }

        override fun update(item: UnitChronologyUi.Point) {
            // The first element is read as latitude and the last as longitude, so [55.7, 37.6]
            // gives GeoPoint(55.7, 37.6); an empty list leaves the marker where it was and skips
            // setting the icon.
            val lat = item.coordsStart.firstOrNull() ?: return
            val lng = item.coordsStart.lastOrNull() ?: return

            position = GeoPoint(lat, lng)
            setIcon(image)
        }

        override fun destroyViewHolder() {
            cluster.remove(this)
        }

    }

    class TrackLine(
        trackParams: TrackLineParams,
        private val cluster: FolderOverlay,
        private val mapView: MapView
    ): Polyline(), OsmChronologyViewHolder<UnitChronologyUi.Trip> {

        private var startFlag: Marker? = null
        private var finishFlag: Marker? = null

        /**
         * The line and flags are added to the folder at once but hidden until the first trip
         * arrives.
         */
        init {
            createTrack(trackParams)
            clearTrack()
        }

        override fun update(item: UnitChronologyUi.Trip) {
            val startMarkerPoint = buildPoint(item.coordsStart)
            val finishMarkerPoint = buildPoint(item.track.lastOrNull())

            // The start coordinate, when present, leads the line, followed by the first two values
            // of each track entry as latitude and longitude.
            val points = buildList {
                startMarkerPoint?.let(this::add)
                item.track.forEach { (lat, lng) ->
                    add(GeoPoint(lat, lng))
                }
            }

            this.setPoints(points)
            changeVisibility(true)

            startFlag?.apply {
                // This return exits only this block, so a missing start point leaves the start
                // flag at its old position.
                position = startMarkerPoint ?: return@apply
            }
            finishFlag?.apply {
                // This return leaves update itself, and since nothing follows, a missing finish
                // point simply leaves the finish flag where it was.
                position = finishMarkerPoint ?: return
            }
        }

        override fun destroyViewHolder() {
            startFlag?.let(cluster::remove)
            finishFlag?.let(cluster::remove)
            cluster.remove(this)
        }

        /**
         * The same paint is changed in place, so the new width and color apply to the line already
         * in the folder.
         */
        fun updateTrackParams(trackParams: TrackLineParams) {
            val paint = this.outlinePaint
            paint.strokeWidth = trackParams.strokeWidthPx
            paint.color = trackParams.color
        }

        fun clearTrack() {
            changeVisibility(false)
        }

        private fun changeVisibility(visibility: Boolean) {
            startFlag?.setVisible(visibility)
            finishFlag?.setVisible(visibility)
            isVisible = visibility
        }

        /**
         * Params are applied before the flags exist, and the line is added before its flags, so
         * the flags sit above it in the folder.
         */
        private fun createTrack(trackParams: TrackLineParams) {
            updateTrackParams(trackParams)
            val startFlag = buildMarker(R.drawable.ic_start_selector)
            val finishFlag = buildMarker(R.drawable.ic_finish_selector)

            this.startFlag = startFlag
            this.finishFlag = finishFlag

            /* Add overlays to the map */
            cluster.apply {
                add(this@TrackLine)
                add(startFlag)
                add(finishFlag)
            }
        }

        private fun buildMarker(@DrawableRes image: Int): Marker {
            return Marker(mapView).apply {
                icon = ContextCompat.getDrawable(mapView.context, image)
                infoWindow = null
                // The anchor is given as fractions of the icon's width and height.
                setAnchor(15f / 70f, 60f / 70f)
            }
        }

        private fun buildPoint(coords: List<Double>?): GeoPoint? {
            // A null list returns null, and a list with fewer than two values throws in get(1),
            // which runCatching turns into null; for example [55.7] gives null.
            return runCatching {
                GeoPoint(coords?.get(0) ?: return null, coords[1])
            }.getOrNull()
        }

    }

}
