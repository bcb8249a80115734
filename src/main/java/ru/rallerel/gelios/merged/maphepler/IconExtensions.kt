/*
 * Turns a drawable into a single-color direction bitmap with a white outline. toDirectionBitmap
 * paints the drawable at its intrinsic size. addContentStroke then has extractPathFromBitmap trace
 * every non-transparent pixel and strokes that outline over a copy of the bitmap.
 */
package ru.rallerel.gelios.merged.maphepler

import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.CornerPathEffect
import android.graphics.Paint
import android.graphics.Path
import android.graphics.PorterDuff
import android.graphics.PorterDuffColorFilter
import android.graphics.Rect
import android.graphics.Region
import android.graphics.drawable.Drawable
import androidx.core.graphics.component1
import androidx.core.graphics.component2
import androidx.core.graphics.component3
import androidx.core.graphics.component4

fun Drawable.toDirectionBitmap(color: Int): Bitmap {
  // SRC_IN keeps the drawable's alpha but replaces the color of every visible pixel; the filter is
  // still set on the drawable after return.
  colorFilter = PorterDuffColorFilter(color, PorterDuff.Mode.SRC_IN)

  // Saved here and restored after drawing, so callers see the drawable's bounds unchanged.
  val (oldLeft, oldTop, oldRight, oldBottom) = bounds

  // Needs a positive intrinsic width and height, since createBitmap rejects zero or negative
  // sizes.
  val bitmap = Bitmap.createBitmap(intrinsicWidth, intrinsicHeight, Bitmap.Config.ARGB_8888)
  setBounds(0, 0, intrinsicWidth, intrinsicHeight)
  draw(Canvas(bitmap))

  setBounds(oldLeft, oldTop, oldRight, oldBottom)

  return addContentStroke(bitmap, 4f, Color.WHITE)
}

@Suppress("SameParameterValue")
private fun addContentStroke(
  original: Bitmap,
  strokeWidth: Float,
  strokeColor: Int,
): Bitmap {
  val bitmapWithStroke = Bitmap.createBitmap(original.width, original.height, Bitmap.Config.ARGB_8888)
  val canvas = Canvas(bitmapWithStroke)

  val paint = Paint().apply {
    color = strokeColor
    style = Paint.Style.STROKE
    this.strokeWidth = strokeWidth
    isAntiAlias = true
    // Rounds the one-pixel stair-step corners of the traced outline.
    pathEffect = CornerPathEffect(strokeWidth / 2)
  }

  val path = extractPathFromBitmap(original)

  canvas.drawBitmap(original, 0f, 0f, null)
  // Drawn after the bitmap and centred on the outline, so half of the 4px stroke covers edge
  // pixels and the rest is clipped where content touches the border.
  canvas.drawPath(path, paint)

  return bitmapWithStroke
}

private fun extractPathFromBitmap(bitmap: Bitmap): Path {
  val path = Path()
  val pixels = IntArray(bitmap.width * bitmap.height)
  bitmap.getPixels(pixels, 0, bitmap.width, 0, 0, bitmap.width, bitmap.height)

  val region = Region()

  for (y in 0 until bitmap.height) {
    for (x in 0 until bitmap.width) {
      // Alpha is the top byte of the packed ARGB value, so 0x80FF0000 gives 128 and counts as
      // content; only fully transparent pixels are skipped.
      val alpha = (pixels[y * bitmap.width + x] shr 24) and 0xFF
      if (alpha > 0) {
        region.union(Rect(x, y, x + 1, y + 1))
      }
    }
  }

  region.getBoundaryPath(path)
  return path
}
