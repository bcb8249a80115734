/*
 * Places heading markers along a path for osmdroid and groups them by closeness and direction.
 * setPoints replaces the path. On each pass, clusterer walks the points, reuses the previous
 * pass's markers where it can, and places a marker rotated toward the next point once the path has
 * moved far enough from the last placed point. Grouping is greedy: each group starts at the first
 * unassigned marker and takes the others that are within a zoom-dependent radius and whose
 * headings differ by less than maxAngle. Each group is shown as its first marker.
 */
package ru.rallerel.gelios.merged.maphepler.cluster.osm

import android.content.Context
import android.graphics.Canvas
import android.graphics.drawable.Drawable
import org.osmdroid.bonuspack.clustering.MarkerClusterer
import org.osmdroid.bonuspack.clustering.StaticCluster
import org.osmdroid.util.GeoPoint
import org.osmdroid.views.MapView
import org.osmdroid.views.overlay.Marker
import kotlin.math.abs
import kotlin.math.sqrt

class OsmDirectionMarkersClusterer(
    ctx: Context,
    private val maxAngle: Int
) : MarkerClusterer() {

    private var mRadiusInMeters = 0.0
    private var mRadiusInPixels = 100
    private var mPointsPrecomputed = 0
    private var mPoints: ArrayList<GeoPoint> = arrayListOf()

    private var trackBearingIcon: Drawable? = null
    private var diagonalInPixels = 100.0
    private var mClonedMarkers: ArrayList<Marker>? = null

    /**
     * The pixel radius is a seventh of the shorter screen side, and the diagonal is measured in
     * pixels. For 1080x2340 these are 154 px and about 2577 px. mLastZoomLevel gets -1, the same
     * value invalidate sets.
     */
    init {
        mLastZoomLevel = -1
        val displayMetrics = ctx.resources.displayMetrics
        val screenWidth = displayMetrics.widthPixels
        val screenHeight = displayMetrics.heightPixels
        mRadiusInPixels =
            if (screenWidth < screenHeight) screenWidth / 7 else screenHeight / 7
        diagonalInPixels =
            sqrt((screenWidth * screenWidth + screenHeight * screenHeight).toDouble())
    }

    override fun invalidate() {
        mLastZoomLevel = -1
    }

    override fun clusterer(mapView: MapView): ArrayList<StaticCluster> {
        // Markers from the previous pass are kept aside and reused from the front before any new
        // marker is built.
        val cloned: MutableList<Marker> = ArrayList(mItems)
        mItems.clear()
        val clusters = ArrayList<StaticCluster>()
        // The actual radius value to use in the clustering depends on zoom level:
        if (mPoints.size == 0) {
            return clusters
        }
        // The returned value is metres per pixel and serves as the spacing threshold, so a marker
        // is placed once the path is more than one pixel's distance from the last placed point.
        // The call also updates mRadiusInMeters, which grouping uses.
        val radius = convertRadiusToMeters(mapView)
        var prevPoint = mPoints[0]
        mPoints.forEachIndexed { index, point ->
            if (index == 0) return@forEachIndexed

            if (prevPoint.distanceToAsDouble(point) > radius) {
                val markMaker =
                    if (cloned.size > 0) cloned.removeAt(0) else buildMarker(mapView)
                add(
                    bind(
                        markMaker,
                        prevPoint,
                        prevPoint.bearingTo(point).toFloat()
                    )
                )

                prevPoint = point
            }
        }

        // build clusters
        mClonedMarkers = ArrayList(mItems)
        // The loop ends because createCluster always removes its seed marker from mClonedMarkers.
        while (mClonedMarkers!!.isNotEmpty()) {
            val m = mClonedMarkers!![0]
            val cluster = createCluster(
                m,
                mapView
            )
            clusters.add(cluster)
        }

        return clusters
    }

    private fun bind(courseMarker: Marker, center: GeoPoint, bearing: Float): Marker {
        courseMarker.position = center
        courseMarker.rotation = bearing

        return courseMarker
    }

    private fun createCluster(m: Marker, mapView: MapView): StaticCluster {
        val maxZoomLevel = mapView.maxZoomLevel.toDouble() - 1
        val cluster = StaticCluster(m.position)
        cluster.add(m)
        mClonedMarkers!!.remove(m)

        // Above one level below the map's maximum zoom, every marker stays in its own cluster.
        if (mapView.zoomLevelDouble > maxZoomLevel) return cluster

        val iterator = mClonedMarkers!!.iterator()

        while (iterator.hasNext()) {
            val next = iterator.next()
            val distance = cluster.position.distanceToAsDouble(next.position)
            // Headings are folded so that opposite directions count as close: 30 and 220 differ by
            // 190, which folds to 10.
            val theRestAngle = abs(cluster.getItem(0).rotation - next.rotation)
                .let { angle ->
                    if (angle < 180f) angle else angle - 180f
                }

            if (theRestAngle < maxAngle && distance <= mRadiusInMeters) {
                cluster.add(next)
                iterator.remove()
            }
        }

        return cluster
    }

    fun setPoints(points: List<GeoPoint>) {
        clearPath()

        mPoints.addAll(points)
    }

    /**
     * Only markers built after this call get the new icon; reused markers keep theirs.
     */
    fun setIcon(icon: Drawable?) {
        trackBearingIcon = icon
    }

    /**
     * Replacing mItems with a new list empties the reuse pool, so the next pass builds fresh
     * markers with the current icon.
     */
    private fun clearPath() {
        mPoints = ArrayList()
        mPointsPrecomputed = 0
        mItems = ArrayList()
    }

    private fun buildMarker(mapView: MapView): Marker {
        return Marker(mapView).apply {
            setIcon(trackBearingIcon)
            infoWindow = null
            setAnchor(.5f, .5f)
        }
    }

    /**
     * Nothing is drawn here: each cluster takes its first marker, and buildClusterMarker returns
     * that marker as it is, so it depends on this assignment.
     */
    override fun renderer(clusters: ArrayList<StaticCluster>, canvas: Canvas, mapView: MapView) {
        for (cluster: StaticCluster in clusters) {
            cluster.marker = cluster.getItem(0)
        }
    }

    override fun buildClusterMarker(cluster: StaticCluster, mapView: MapView): Marker {
        return cluster.marker
    }

    private fun convertRadiusToMeters(mapView: MapView): Double {
        // A visible diagonal of 5154 m over 2577 px gives 2 m per pixel. With a 154 px radius, the
        // grouping radius then becomes 308 m.
        val metersPerPixel = mapView.boundingBox.diagonalLengthInMeters / diagonalInPixels
        mRadiusInMeters = mRadiusInPixels * metersPerPixel
        return metersPerPixel
    }

    companion object {
        @Deprecated("")
        const val FORCE_CLUSTERING = -1L.toInt()
    }
}
