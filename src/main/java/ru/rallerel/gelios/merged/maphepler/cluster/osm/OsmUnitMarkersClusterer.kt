/*
 * Extends the bonuspack radius clusterer so cluster labels take their size and colour from app
 * resources, and so tapping a cluster centres the map on it and zooms to fit its members. The init
 * block styles the inherited text paint before any cluster marker is built. buildClusterMarker
 * takes the parent's marker, links it to its cluster and adds the click listener. remove edits the
 * inherited item list directly.
 */
package ru.rallerel.gelios.merged.maphepler.cluster.osm

import android.content.Context

import androidx.core.content.ContextCompat

import org.osmdroid.api.IGeoPoint
import org.osmdroid.bonuspack.clustering.RadiusMarkerClusterer
import org.osmdroid.bonuspack.clustering.StaticCluster
import org.osmdroid.util.BoundingBox
import org.osmdroid.util.GeoPoint
import org.osmdroid.views.MapView
import org.osmdroid.views.overlay.Marker

import ru.rallerel.gelios.merged.maphepler.R

class OsmUnitMarkersClusterer constructor(ctx: Context) :
    RadiusMarkerClusterer(ctx) {

    init {
        //cluster label text style
        val iconNumber =
            ctx.getResources().getDimension(R.dimen.map_cluster_marker_label_size)
        val textColor = ContextCompat.getColor(ctx, R.color.map_cluster_marker_text)
        mTextPaint.textSize = iconNumber
        mTextPaint.color = textColor
    }

    public override fun buildClusterMarker(cluster: StaticCluster, mapView: MapView): Marker {
        val m: Marker = super.buildClusterMarker(cluster, mapView)
        m.setRelatedObject(cluster)

        //On marker click, zoom-in:
        m.setOnMarkerClickListener { marker, mapView ->
            mapView.getController().animateTo(marker.getPosition() as IGeoPoint)
            // A single point would give a zero-size box, so it is padded by 0.001 degrees each
            // way: a point at 55.75, 37.62 yields corners 55.751, 37.621 and 55.749, 37.619.
            val size: Int = cluster.getSize()
            val bbPoints: MutableList<GeoPoint> = ArrayList(size)
            if (size == 1) {
                val p: GeoPoint = cluster.getItem(0).getPosition()
                bbPoints.add(
                    GeoPoint(p.getLatitude() + 0.001, p.getLongitude() + 0.001)
                )
                bbPoints.add(
                    GeoPoint(p.getLatitude() - 0.001, p.getLongitude() - 0.001)
                )
            } else {
                for (i in 0 until size) {
                    bbPoints.add(cluster.getItem(i).getPosition())
                }
            }
            // For larger clusters the box is the smallest one holding every member position.
            val bb: BoundingBox = BoundingBox.fromGeoPoints(bbPoints)
            // Passing false zooms without animation.
            mapView.zoomToBoundingBox(bb, false)

            // Returning false reports the tap as not consumed, so it can still reach other
            // overlays.
            false
        }
        return m
    }
    /**
     * Only the item list changes; this method does not rebuild any cluster.
     */
    fun remove(marker: Marker?) {
        mItems.remove(marker)
    }
}
