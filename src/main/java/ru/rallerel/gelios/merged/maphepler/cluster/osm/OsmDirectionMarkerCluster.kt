/*
 * Builds rotated direction arrows along a track for an osmdroid radius clusterer. setupItems walks
 * the points, places an arrow at a point aimed at the next one, and replaces the clusterer's items
 * with these arrows. Cluster icons and counts are transparent, so grouped arrows simply disappear.
 * setItemIcon must come before setupItems, because each marker takes the icon when it is built.
 */
package ru.rallerel.gelios.merged.maphepler.cluster.osm

import android.graphics.Color
import android.graphics.drawable.Drawable
import androidx.core.content.ContextCompat
import androidx.core.graphics.drawable.toBitmap
import org.osmdroid.bonuspack.clustering.RadiusMarkerClusterer
import org.osmdroid.util.GeoPoint
import org.osmdroid.views.MapView
import org.osmdroid.views.overlay.Marker
import ru.rallerel.gelios.merged.maphepler.R

class OsmDirectionMarkerCluster(
    private val mapView: MapView,
) : RadiusMarkerClusterer(mapView.context) {

    init {
        // Clustering is applied only at zoom level 9 and below.
        maxClusteringZoomLevel = 9

        setIcon(
            ContextCompat.getDrawable(mapView.context, R.drawable.marker_transparent)!!.toBitmap()
        )
        textPaint.color = Color.TRANSPARENT
    }

    private var trackBearingIcon: Drawable? = null

    fun setItemIcon(icon: Drawable) {
        trackBearingIcon = icon
    }

    /**
     * Example with points A, B, C, D where C is 2000 m from A. Index 1 adds an arrow at A toward
     * B. Index 2 finds C more than 1500 m from A and makes C the next anchor. Index 3 adds an
     * arrow at C toward D. Fewer than two points yields no arrows, and the old items are still
     * cleared.
     */
    fun setupItems(points: List<GeoPoint>) {
        var needToAddCurrentCourse = true
        var lastDirectionPoint = 0

        val items = mutableListOf<Marker>()

        fun add(startIndex: Int, endIndex: Int) {
            val firstPoint = points[startIndex]
            val nextPoint = points[endIndex]

            val rotation = firstPoint.bearingTo(nextPoint).toFloat()


            items.add(
                element = buildMarker(
                    rotation = rotation,
                    position = firstPoint
                )
            )
        }

        points.forEachIndexed { index, _ ->
            if (index == 0) return@forEachIndexed
            val distance = points[lastDirectionPoint].distanceToAsDouble(
                points[index]
            )

            if (needToAddCurrentCourse) {
                add(startIndex = lastDirectionPoint, endIndex = index)
                needToAddCurrentCourse = false
            }

            // Distance is measured from the last anchor, so anchors are more than 1500 m apart in
            // a straight line. A final anchor with no following point gets no arrow.
            if (needToAddCurrentCourse || distance > 1500.0) {
                needToAddCurrentCourse = true
                lastDirectionPoint = index
            }

        }

        mItems.clear()
        mItems.addAll(items)
    }

    private fun buildMarker(rotation: Float, position: GeoPoint): Marker =
        Marker(mapView).apply {
            setIcon(trackBearingIcon)
            infoWindow = null
            setAnchor(.5f, .5f)
            this.rotation = rotation
            this.position = position
        }
}
