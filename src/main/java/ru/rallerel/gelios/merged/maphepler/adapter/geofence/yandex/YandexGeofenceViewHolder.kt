/*
 * Draws one geozone into a shared MapObjectCollection as either a polygon or a circle, plus a
 * placemark that shows the zone's title. update replaces the shape kind in use, reuses existing
 * map objects and then moves the marker. The marker icon is rebuilt only when the title changes:
 * it is a plain resource icon for an empty title, otherwise a bitmap made of a drawable with the
 * text. setGeofenceRadius redraws the circle from the geozone's first point and zooms to it.
 * destroyViewHolder removes the objects and clears all state.
 */
package ru.rallerel.gelios.merged.maphepler.adapter.geofence.yandex

import android.content.Context
import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Paint
import android.util.TypedValue

import androidx.core.content.ContextCompat

import com.yandex.mapkit.geometry.Circle
import com.yandex.mapkit.geometry.LinearRing
import com.yandex.mapkit.geometry.Point
import com.yandex.mapkit.geometry.Polygon
import com.yandex.mapkit.map.CircleMapObject
import com.yandex.mapkit.map.MapObjectCollection
import com.yandex.mapkit.map.MapObjectTapListener
import com.yandex.mapkit.map.PlacemarkMapObject
import com.yandex.mapkit.map.PolygonMapObject
import com.yandex.mapkit.mapview.MapView
import com.yandex.runtime.image.ImageProvider

import io.github.pelrato.maphelper.map.adapter.MapAdapter
import io.github.pelrato.maphelper.yandexmapkit.extension.zoomToCircle

import ru.rallerel.gelios.merged.maphepler.R
import ru.rallerel.gelios.merged.maphepler.adapter.geofence.model.GeozoneUi
import ru.rallerel.gelios_core.mvp.model.entity.Geozone

class YandexGeofenceViewHolder(
    private val mapView: MapView,
    private val yandexTapListener: MapObjectTapListener,
    private val geofenceCluster: MapObjectCollection
) : MapAdapter.MapViewHolder<GeozoneUi> {
    /**
     * After update, at most one of polygon and circle is non-null. The marker is created on the
     * first update and then reused.
     */
    private var polygon: PolygonMapObject? = null
    private var marker: PlacemarkMapObject? = null
    private var circle: CircleMapObject? = null

    private val geofenceStrokeWidth: Float =
        mapView.context.resources.getDimensionPixelSize(R.dimen.zoneStrokeWidth).toFloat()
    private val geofenceStrokeColor = ContextCompat.getColor(mapView.context, R.color.colorZoneStroke)
    private val geofenceFillColor = ContextCompat.getColor(mapView.context, R.color.colorZoneFill)
    /**
     * Set by update; read by the adapter's tap listener and by setGeofenceRadius; cleared by
     * destroyViewHolder.
     */
    var relatedObject: Geozone? = null
        private set

    /**
     * Title currently drawn on the marker. It is null at start and after destroy, and the title
     * compared against it is never null, so the next update always sets an icon.
     */
    private var lastTitle: String? = null

    @Suppress("EXPERIMENTAL_API_USAGE")
    override fun update(item: GeozoneUi) {
        relatedObject = item.geozone
        if (!item.isCircle) {
            circle?.let {
                // A failed removal is ignored; the reference is dropped anyway.
                runCatching {
                    geofenceCluster.remove(it)
                }
            }
            circle = null

            // The item's points form the outer ring, with no holes.
            val geometry = Polygon(LinearRing(item.yandexPoints), emptyList())

            // The polygon is created only once; later updates replace only its geometry and style,
            // so the same map object stays on the map.
            val polygon = polygon
                ?: geofenceCluster.addPolygon(geometry).also {
                    polygon = it
                }

            polygon.geometry = geometry
            polygon.strokeWidth = geofenceStrokeWidth
            polygon.strokeColor = geofenceStrokeColor
            polygon.fillColor = geofenceFillColor
            // The marker is placed at yandexCenter, or at (0,0) when that is null.
            updateMarker(item.geozone, item.yandexCenter ?: Point(0.0, 0.0))
        } else {
            polygon?.let {
                runCatching {
                    geofenceCluster.remove(it)
                }
            }
            polygon = null

            // yandexPoints must not be empty here: first() throws NoSuchElementException on an
            // empty list.
            val center = item.yandexPoints.first()
            val geometry = Circle(center, item.radius)

            val circle = circle
                ?: geofenceCluster.addCircle(geometry).also {
                    circle = it
                }

            circle.geometry = geometry
            circle.strokeWidth = geofenceStrokeWidth
            circle.strokeColor = geofenceStrokeColor
            circle.fillColor = geofenceFillColor

            updateMarker(item.geozone, center)
        }
    }

    private fun updateMarker(geofence: Geozone, point: Point) {
        // On first use, the placemark gets the shared tap listener and this holder as userData,
        // which lets the adapter map a tap back to relatedObject.
        val marker = marker ?: geofenceCluster.addPlacemark().also {
            marker = it
            it.addTapListener(yandexTapListener)
            it.userData = this@YandexGeofenceViewHolder
        }

        marker.geometry = point
        // A null title is treated as empty, so the plain icon is shown.
        val title = geofence.title ?: ""
        // An unchanged title skips the bitmap rebuild.
        if (title != lastTitle) {
            lastTitle = title
            if (title.isEmpty()) {
                marker.setIcon(
                    ImageProvider.fromResource(
                        mapView.context, R.drawable.ic_center_geofence_colored
                    )
                )
            } else {
                marker.setIcon(
                    ImageProvider.fromBitmap(createBitmapFromText(mapView.context, title))
                )
            }
        }
    }

    private fun createBitmapFromText(context: Context, text: String): Bitmap {
        val res = context.resources

        val markerSize = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 54f, res.displayMetrics)
        val externalMargin = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 10f, res.displayMetrics)
        val bitmapDrawable =  ContextCompat.getDrawable(context, R.drawable.ic_center_geofence_and_name_colored)!!

        val textPaint = Paint(Paint.ANTI_ALIAS_FLAG).apply {
            color = ContextCompat.getColor(context, R.color.colorBlack)
            textSize =
                TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 14f, res.displayMetrics)
        }
        val width = textPaint.measureText(text)
        // The baseline used below is imageHeight/2 − (descent+ascent)/2. Ascent is negative, so
        // with height 100, ascent −30 and descent 8, the baseline is 50 + 11 = 61.
        val textHeight = textPaint.fontMetrics
        val allWidth = (width + markerSize + externalMargin).toInt()
        val minimalAllowedWidth = bitmapDrawable.intrinsicWidth
        // Width is the text width plus a 54dp icon area and a 10dp margin, but never less than the
        // drawable's own width. At density 2 with 100px of text: 100 + 108 + 20 = 228px; with a
        // 300px drawable, 300px is used.
        val imageWidth = if(allWidth > minimalAllowedWidth) allWidth else minimalAllowedWidth
        val imageHeight = bitmapDrawable.intrinsicHeight
        val bitmap = Bitmap.createBitmap(imageWidth, imageHeight, Bitmap.Config.ARGB_8888)
        val canvas = Canvas(bitmap)

        // The drawable is stretched across the whole bitmap, so its background widens with the
        // text.
        bitmapDrawable.setBounds(0, 0, imageWidth, imageHeight)
        bitmapDrawable.draw(canvas)

        // Text is drawn right of the marker icon, vertically centered
        canvas.drawText(
            text,
            markerSize,
            imageHeight / 2f - (textHeight.descent + textHeight.ascent)/2,
            textPaint
        )

        return bitmap
    }

    @Suppress("EXPERIMENTAL_API_USAGE")
    private fun calculateCenter(polygon: Polygon): Point? {
        val firstPoint = polygon.outerRing.points.firstOrNull() ?: return null
        val minLat = polygon.outerRing.points.minOf { it.latitude }
        val maxLat = polygon.outerRing.points.maxOfOrNull { it.latitude } ?: minLat
        val minLon = polygon.outerRing.points.minOf { it.longitude }
        val maxLon = polygon.outerRing.points.maxOfOrNull { it.longitude } ?: minLon

        val lat = (minLat + maxLat) / 2
        val lon = (minLon + maxLon) / 2

        return Point(lat, lon)
    }

    /**
     * Does nothing without a relatedObject or without points. A null lat or lon becomes 0.0. Only
     * the circle is created or updated here, and the map then zooms to that circle.
     */
    fun setGeofenceRadius(radius: Float) {
        relatedObject?.let { geofence ->
            geofence.points.firstOrNull()?.let { point ->
                val center = Point(point.lat ?: .0, point.lon ?: .0)
                val geometry = Circle(center, radius)

                val circle = circle
                    ?: geofenceCluster.addCircle(geometry).also {
                        circle = it
                    }

                circle.geometry = geometry
                circle.strokeWidth = geofenceStrokeWidth
                circle.strokeColor = geofenceStrokeColor
                circle.fillColor = geofenceFillColor

                mapView.zoomToCircle(geometry, true)
            }
        }
    }

    fun destroyViewHolder() {
        // All three removals share one runCatching, so an exception skips the removals after it.
        // The fields are still cleared below in every case.
        runCatching {
            polygon?.also {
                geofenceCluster.remove(it)
            }
            circle?.also {
                geofenceCluster.remove(it)
            }
            marker?.also {
                geofenceCluster.remove(it)
            }
        }
        polygon = null
        circle = null
        marker = null
        relatedObject = null
        // With marker and lastTitle cleared, a later update creates a new marker and sets its icon
        // again.
        lastTitle = null
    }
}
