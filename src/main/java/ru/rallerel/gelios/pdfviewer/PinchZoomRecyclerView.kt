package ru.rallerel.gelios.pdfviewer

import android.annotation.SuppressLint
import android.content.Context
import android.graphics.Canvas
import android.util.AttributeSet
import android.view.MotionEvent
import android.view.ScaleGestureDetector
import androidx.recyclerview.widget.RecyclerView

/**
 * A vertical RecyclerView that two fingers zoom in (up to MAX_SCALE) and one finger pans sideways
 * while zoomed; scrolling up and down stays the list's own.
 */
class PinchZoomRecyclerView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : RecyclerView(context, attrs, defStyleAttr) {

    private var scale = 1f
    private var offsetX = 0f
    private var lastTouchX = 0f

    private val scaleDetector = ScaleGestureDetector(context, object : ScaleGestureDetector.SimpleOnScaleGestureListener() {
        override fun onScale(detector: ScaleGestureDetector): Boolean {
            val newScale = (scale * detector.scaleFactor).coerceIn(1f, MAX_SCALE)
            // The point under the fingers stays in place.
            offsetX = detector.focusX - (detector.focusX - offsetX) * newScale / scale
            scale = newScale
            clampOffset()
            invalidate()
            return true
        }
    })

    @SuppressLint("ClickableViewAccessibility")
    override fun onTouchEvent(e: MotionEvent): Boolean {
        scaleDetector.onTouchEvent(e)
        when (e.actionMasked) {
            MotionEvent.ACTION_DOWN -> lastTouchX = e.x
            MotionEvent.ACTION_MOVE -> if (scale > 1f && e.pointerCount == 1 && !scaleDetector.isInProgress) {
                offsetX += e.x - lastTouchX
                clampOffset()
                invalidate()
            }
        }
        lastTouchX = e.x
        return super.onTouchEvent(e) || scaleDetector.isInProgress
    }

    override fun dispatchDraw(canvas: Canvas) {
        canvas.save()
        // What the zoom pushes below the list's bottom edge is spread over the scroll range, so the
        // list's end shows the end of the last page.
        val range = computeVerticalScrollRange() - computeVerticalScrollExtent()
        val offsetY = if (range > 0) height * (1 - scale) * computeVerticalScrollOffset() / range else 0f
        canvas.translate(offsetX, offsetY)
        canvas.scale(scale, scale)
        super.dispatchDraw(canvas)
        canvas.restore()
    }

    private fun clampOffset() {
        offsetX = offsetX.coerceIn(width - width * scale, 0f)
    }

    private companion object {
        const val MAX_SCALE = 3f
    }
}
