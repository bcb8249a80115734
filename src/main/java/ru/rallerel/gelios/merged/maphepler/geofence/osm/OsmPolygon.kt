/*
 * Draws a geofence as an osmdroid polygon with an icon and optional title at its centre, and
 * reports taps on it. setBoundsEdge supplies the bounding box and centre that draw and
 * onSingleTapConfirmed rely on. draw culls against that box, skips tiny fills and picks which icon
 * to show by zoom and on-screen width. Taps count on the icon-and-title rectangle or inside the
 * polygon, and go to an optional OnZoneClickListener. The paint, drawables, sizes and scratch
 * points sit in the companion object, so every instance shares them.
 */
package ru.rallerel.gelios.merged.maphepler.geofence.osm

import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.graphics.Point
import android.graphics.Rect
import android.graphics.drawable.Drawable
import android.view.MotionEvent

import androidx.core.content.ContextCompat

import kotlin.jvm.JvmStatic
import kotlin.math.abs

import org.osmdroid.util.BoundingBox
import org.osmdroid.util.GeoPoint
import org.osmdroid.views.MapView
import org.osmdroid.views.Projection
import org.osmdroid.views.overlay.Polygon

import ru.rallerel.gelios.merged.maphepler.R

open class OsmPolygon(mapView: MapView) : Polygon(mapView) {

    //------------------------ Init default icon ------------------------
    init {
        // Only the first instance creates the paint and drawables; later instances reuse them, so
        // the first MapView's context supplies the drawables.
        val ctx = mapView.context
        if (mTextPaint == null) {
            mTextPaint = Paint()
            mTextPaint!!.color = Color.BLACK
            // Uses the companion textSize, so a size set earlier through setTitleSize applies to
            // the new paint.
            mTextPaint!!.textSize = textSize
            mTextPaint!!.isAntiAlias = true
            mTextPaint!!.style = Paint.Style.FILL
            mTextPaint!!.textAlign = Paint.Align.LEFT
        }
        if (mIcon == null) {
            mIcon = ContextCompat.getDrawable(ctx, R.drawable.ic_center_geofence_and_name_colored)
            // These cached sizes feed iconBounds for both drawing and hit testing.
            iconWidth = mIcon!!.intrinsicWidth
            iconHeight = mIcon!!.intrinsicHeight
        }
        if (mDefaultIcon == null) {
            mDefaultIcon = ContextCompat.getDrawable(ctx, R.drawable.ic_center_geofence_colored)
            defIconWidth = mDefaultIcon!!.intrinsicWidth
            defIconHeight = mDefaultIcon!!.intrinsicHeight
        }
    }

    /**
     * Half-size anchors centre the icon on centerPoint.
     */
    private val mAnchorW = 0.50f
    private val mAnchorH = 0.50f
    private var mOnMarkerClickListener: OnZoneClickListener? = null
    var centerPoint = GeoPoint(0, 0)
        private set

    /**
     * The corners start as inverted extremes, so until setBoundsEdge runs, draw's visibility test
     * always returns early and taps outside the icon fail the box check.
     */
    private var maxCorner = GeoPoint(-Double.MAX_VALUE, -Double.MAX_VALUE)
    private var minCorner = GeoPoint(Double.MAX_VALUE, Double.MAX_VALUE)

    /**
     * Filled by calcTextSize from the shared paint; both stay zero until a title is set.
     */
    private var textWidth = 0
    private var textHeight = 0

    fun getIcon(): Drawable? {
        return mIcon
    }

    /**
     * Re-measures the text so iconBounds widens to cover the new title.
     */
    override fun setTitle(title: String) {
        super.setTitle(title)
        calcTextSize()
    }

    override fun setPoints(points: List<GeoPoint>) {
        super.setPoints(points)
    }


    override fun draw(canvas: Canvas, mapView: MapView, shadow: Boolean) {
        if (!shadow) {
            val projection: Projection = mapView.projection
            val pSWNE: BoundingBox = projection.getBoundingBox()
            // Skips drawing when the bounding box lies wholly outside the visible geographic area.
            if (((minCorner.latitude > pSWNE.latNorth) || (maxCorner.latitude < pSWNE.latSouth))
                || ((minCorner.longitude > pSWNE.lonEast) || (maxCorner.longitude < pSWNE.lonWest))
            ) {
                return
            }
            projection.toPixels(maxCorner, mMaxScreenCoords)
            projection.toPixels(minCorner, mMinScreenCoords)
            val mapWidth = projection.screenRect.width()
            val mapHeight: Int = projection.screenRect.height()
            // maxCorner has the greater latitude, so its y is the top edge and minCorner's y the
            // bottom. The test drops boxes lying fully right of, below, left of or above the
            // screen.
            if (((mMinScreenCoords.x > mapWidth) || (mMaxScreenCoords.y > mapHeight))
                || ((mMaxScreenCoords.x < 0) || (mMinScreenCoords.y < 0))
            ) {
                return
            }
            val width: Int = abs(mMaxScreenCoords.x - mMinScreenCoords.x)
            val height: Int = abs(mMaxScreenCoords.y - mMinScreenCoords.y)
            // Skips the polygon when both box sides are 5 px or less, e.g. a 4x3 px box shows only
            // the centre icon.
            if (width > 5 || height > 5) super.draw(canvas, mapView, false)
            projection.toPixels(centerPoint, mCurScreenCoords)
            // The titled icon shows above zoom 13 or when the box is wider than 100 px. Otherwise
            // the plain icon shows above zoom 10, and at zoom 10 or below nothing is drawn at the
            // centre.
            if (title != null && title.isNotEmpty() && (mapView.zoomLevelDouble > 13 || width > 100)) {
                mIcon!!.bounds = iconBounds(true, mTempRect)
                drawAt(
                    canvas, mIcon, mCurScreenCoords.x, mCurScreenCoords.y, false, 0f
                )
                // Text starts a quarter icon width right of centre, e.g. 10 px for a 40 px icon.
                // Its baseline drops by half the text height to roughly centre it vertically.
                canvas.drawText(
                    title!!, (mCurScreenCoords.x + iconWidth / 4).toFloat(),
                    (mCurScreenCoords.y + textHeight / 2).toFloat(), mTextPaint!!
                )
            } else if (mapView.zoomLevelDouble > 10) {
                mDefaultIcon!!.bounds = iconBounds(false, mTempRect)
                drawAt(
                    canvas, mDefaultIcon, mCurScreenCoords.x, mCurScreenCoords.y, false, 0f
                )
            }
        }
    }

    interface OnZoneClickListener {
        fun onZoneClick(marker: OsmPolygon, mapView: MapView): Boolean
    }

    /**
     * The icon is tested first. Then come a cheap bounding-box check and finally the exact polygon
     * test. Without a listener, any hit consumes the tap.
     */
    override fun onSingleTapConfirmed(event: MotionEvent, mapView: MapView): Boolean {
        if (hitTest(event, mapView)) {
            if (mOnMarkerClickListener != null) {
                return mOnMarkerClickListener!!.onZoneClick(this, mapView)
            }
            return true
        } else {
            val geoPointInMap = mapView.projection.fromPixels(event.x.toInt(), event.y.toInt()) as GeoPoint
            // Rejects taps outside the geographic bounding box before the costlier polygon test.
            if ((geoPointInMap.latitude < minCorner.latitude) || (geoPointInMap.latitude > maxCorner.latitude) || (geoPointInMap.longitude < minCorner.longitude) || (geoPointInMap.longitude > maxCorner.longitude)) {
                return false
            }
            if (this.contains(event)) {
                if (mOnMarkerClickListener != null) {
                    return mOnMarkerClickListener!!.onZoneClick(this, mapView)
                }
                return true
            }
            return false
        }
    }

    fun setOnMarkerClickListener(listener: OnZoneClickListener?) {
        mOnMarkerClickListener = listener
    }

    fun setBoundsEdge(max: GeoPoint, min: GeoPoint) {
        this.maxCorner = max
        this.minCorner = min
        // The centre is the box midpoint, e.g. max (10, 20) and min (0, 10) give (5, 15).
        centerPoint = GeoPoint((this.maxCorner.latitude + this.minCorner.latitude) / 2, (this.maxCorner.longitude + this.minCorner.longitude) / 2)
    }

    fun setBoundsEdge(center: GeoPoint, radius: Float) {
        // Points at radius metres due north, east, south and west of the centre give the box
        // enclosing the circle.
        val maxLatPoint = center.destinationPoint(radius.toDouble(), 0.0)
        val maxLonPoint = center.destinationPoint(radius.toDouble(), 90.0)
        val minLatPoint = center.destinationPoint(radius.toDouble(), 180.0)
        val minLonPoint = center.destinationPoint(radius.toDouble(), 270.0)
        // The E6 constructors round the corners to micro-degrees.
        maxCorner = GeoPoint(maxLatPoint.latitudeE6, maxLonPoint.longitudeE6)
        minCorner = GeoPoint(minLatPoint.latitudeE6, minLonPoint.longitudeE6)
        this.centerPoint = GeoPoint(center)
    }

    /**
     * Changes the shared paint, so every polygon's text colour changes.
     */
    fun setTextColor(color: Int) {
        mTextPaint!!.color = color
    }

    /**
     * The paint and size are shared, but only this instance re-measures its text. Others keep
     * their old textWidth until their title is set again.
     */
    fun setTextSize(width: Float) {
        mTextPaint!!.textSize = width
        textSize = width
        calcTextSize()
    }

    fun hitTest(event: MotionEvent, mapView: MapView): Boolean {
        val projection: Projection = mapView.projection
        projection.toPixels(centerPoint, mCurScreenCoords)
        val rect = projection.intrinsicScreenRect
        // Gives the tap's pixel offset from the centre point, the frame in which iconBounds builds
        // its rectangle.
        val offsetX = -mCurScreenCoords.x + rect.left + event.x.toInt()
        val offsetY = -mCurScreenCoords.y + rect.top + event.y.toInt()
        // Uses a fresh Rect so the shared mTempRect used by draw is left alone.
        return iconBounds(title != null && title!!.isNotEmpty(), Rect()).contains(offsetX, offsetY)
    }

    /**
     * Sets [rect] to the icon's bounds around the centre point and returns it. With a title,
     * Rect.set(0, 0, w, h) widens the icon to also cover the title. The anchor offset uses
     * iconWidth only, so the icon part is centred on the point and the text runs right. For
     * example, a 40x40 icon with 60 px of text gives (-20, -20, 80, 20).
     */
    private fun iconBounds(titled: Boolean, rect: Rect): Rect {
        if (titled) {
            rect[0, 0, iconWidth + textWidth] = iconHeight
            rect.offset(-(mAnchorW * iconWidth).toInt(), -(mAnchorH * iconHeight).toInt())
        } else {
            rect[0, 0, defIconWidth] = defIconHeight
            rect.offset(-(mAnchorW * defIconWidth).toInt(), -(mAnchorH * defIconHeight).toInt())
        }
        return rect
    }

    /**
     * With no title, both sizes reset to zero, so titled bounds shrink to the icon alone.
     */
    private fun calcTextSize() {
        if (title != null) {
            val rect = Rect()
            mTextPaint!!.getTextBounds(title, 0, title!!.length, rect)
            textWidth = rect.width()
            textHeight = rect.height()
        } else {
            textWidth = 0
            textHeight = textWidth
        }
    }

    companion object {

        /**
         * Changes the size for the shared paint and for a paint created later. Existing instances
         * keep their measured text sizes until re-measured.
         */
        @JvmStatic
        fun setTitleSize(width: Float) {
            textSize = width
            if (mTextPaint != null) {
                mTextPaint!!.textSize = width
            }
        }

        //------------------------ Static vars ------------------------
        private var mIcon: Drawable? = null
        private var mDefaultIcon: Drawable? = null
        private var mTextPaint: Paint? = null
        private var iconWidth: Int = 0
        private var iconHeight = 0
        private var defIconWidth = 0
        private var defIconHeight = 0
        private var textSize = 10f
        /**
         * These scratch points are refilled by each draw or hitTest call, so their values hold
         * only within the call that filled them.
         */
        private val mMaxScreenCoords = Point()
        private val mMinScreenCoords = Point()
        private val mCurScreenCoords = Point()
        private val mTempRect = Rect()
    }
}
