/*
 * An osmdroid polygon that serves as the map view holder for one geozone. update copies the zone's
 * labels, styling and outline points into the polygon, sets its bounds from the zone's corners or
 * from its center and radius, and attaches the shared click listener. setGeofenceRadius rebuilds
 * the outline as a 30-point circle around the zone's first point. It then picks the highest tile
 * zoom whose resolution still fits that circle on screen, and centers on it.
 */
package ru.rallerel.gelios.merged.maphepler.adapter.geofence.osm

import androidx.core.content.ContextCompat

import io.github.pelrato.maphelper.map.adapter.MapAdapter

import kotlin.math.sqrt

import org.osmdroid.util.BoundingBox
import org.osmdroid.util.GeoPoint
import org.osmdroid.util.TileSystem
import org.osmdroid.views.MapView

import ru.rallerel.gelios.merged.maphepler.R
import ru.rallerel.gelios.merged.maphepler.adapter.geofence.model.GeozoneUi
import ru.rallerel.gelios.merged.maphepler.geofence.osm.OsmPolygon
import ru.rallerel.gelios_core.mvp.model.entity.Geozone

class OsmGeofenceViewHolder(
    private val mapView: MapView,
    private val onZoneClickListener: OsmPolygon.OnZoneClickListener
) : OsmPolygon(mapView), MapAdapter.MapViewHolder<GeozoneUi> {

    override fun update(item: GeozoneUi) {
        // Keeping the Geozone here lets the click listener and setGeofenceRadius read it back
        // later.
        relatedObject = item.geozone
        title = item.title
        snippet = item.descr
        infoWindow = null

        outlinePaint.color = ContextCompat.getColor(mapView.context, R.color.colorZoneStroke)
        outlinePaint.strokeWidth = mapView.resources.getDimensionPixelSize(R.dimen.zoneStrokeWidth).toFloat()
        fillPaint.color = ContextCompat.getColor(mapView.context, R.color.colorZoneFill)

        isVisible = true
        // For circle zones, osmPoints already hold the 30-point ring built by GeozoneMapper.
        points = item.osmPoints

        // Polygon zones take bounds from their max and min corners; circle zones take them from
        // the first point and the radius.
        if (!item.isCircle) {
            setBoundsEdge(
                GeoPoint(item.geozone.maxPoint.lat ?: 0.0, item.geozone.maxPoint.lon ?: 0.0),
                GeoPoint(item.geozone.minPoint.lat ?: 0.0, item.geozone.minPoint.lon ?: 0.0)
            )
        } else {
            setBoundsEdge(
                GeoPoint(
                    item.geozone.points[0].lat ?: 0.0,
                    item.geozone.points[0].lon ?: 0.0
                ),
                item.radius
            )
        }

        setOnMarkerClickListener(onZoneClickListener)
    }

    /**
     * Set new geofence radius
     */
    fun setGeofenceRadius(radius: Float) {
        // The radius applies only when a Geozone is attached and it has at least one point;
        // otherwise nothing changes.
        val zone = relatedObject as? Geozone
        zone?.points?.firstOrNull()?.let { centerPoint ->
            val circlePoints = getPointsAsCircle(
                center = GeoPoint(centerPoint.lat ?: 0.0, centerPoint.lon ?: 0.0),
                radiusInMeters = radius.toDouble()
            )
            points = circlePoints
            val boundingBox = BoundingBox.fromGeoPoints(circlePoints)
            // Zooming to the new circle keeps the whole resized zone in view.
            zoomToBoundingBox(boundingBox)
        }
    }

    private fun zoomToBoundingBox(boundingBox: BoundingBox) {
        val min = GeoPoint(boundingBox.latSouth, boundingBox.lonWest)
        val max = GeoPoint(boundingBox.latNorth, boundingBox.lonEast)

        val tileProvider = mapView.tileProvider
        val mapController = mapView.controller
        val boundsCenter = boundingBox.centerWithDateLine
        val mapDiagonalPixelLength: Double =
            sqrt((mapView.width * mapView.width + mapView.height * mapView.height).toDouble())
        val maxDistanceInBoundInMetres = min.distanceToAsDouble(max)
        // The resolution needed is 1.2 times the corner-to-corner distance over the screen
        // diagonal, leaving a 20% margin: 2000 m across a 1000 px diagonal needs 2.4 m per pixel.
        val requiredMinimalGroundResolutionInMetersPerPixel =
            1.2 * maxDistanceInBoundInMetres / mapDiagonalPixelLength

        mapController.setZoom(
            calculateZoom(
                boundsCenter.latitude, requiredMinimalGroundResolutionInMetersPerPixel,
                tileProvider.maximumZoomLevel, tileProvider.minimumZoomLevel
            )
        )
        // The map is centered only after the zoom is set, on the box center from the same bounds.
        mapController.setCenter(boundsCenter)
    }

    private fun calculateZoom(
        latitude: Double,
        requiredMinimalGroundResolutionInMetersPerPixel: Double,
        maximumZoomLevel: Int,
        minimumZoomLevel: Int
    ): Double {
        // If the minimum zoom is above the maximum, the scan is skipped and the fixed fallback is
        // used.
        if (minimumZoomLevel <= maximumZoomLevel) {
            // Scans from the highest zoom down and returns the first level coarser than needed;
            // resolution doubles per level down, so if zoom 17 gives 1.2 m/px and 16 gives 2.4, a
            // need of 2.0 picks 16.
            for (zoomLevel in maximumZoomLevel downTo minimumZoomLevel) {
                val groundResolution = TileSystem.GroundResolution(latitude, zoomLevel)
                if (groundResolution > requiredMinimalGroundResolutionInMetersPerPixel) {
                    return zoomLevel.toDouble()
                }
            }
        }
        // fallback zoom when no level fits
        return 2.0
    }


    /**
     * Builds the same ring as GeozoneMapper does: one point for each 12° bearing, all at the given
     * distance from the center.
     */
    private fun getPointsAsCircle(center: GeoPoint, radiusInMeters: Double): List<GeoPoint> {
        val results = ArrayList<GeoPoint>(30)
        // add a point every 12 degrees (30 points in total)
        var degree = 0
        while (degree < 360) {
            val destinationPoint = center.destinationPoint(radiusInMeters, degree.toDouble())
            results.add(destinationPoint)
            degree += 12
        }
        return results
    }
}
