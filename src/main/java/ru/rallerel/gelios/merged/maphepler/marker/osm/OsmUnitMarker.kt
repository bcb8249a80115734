/*
 * Draws a map marker for a tracked unit on an osmdroid map. The base marker only holds a
 * transparent icon, and the visible picture is painted by the three-argument draw. Each pass
 * projects the geo position to pixels and stretches markerIcon so it also covers the title text.
 * It then puts the course icon and the optional ignition icon in a row right of the anchor, prints
 * the title and centres the inner picture on the marker. Title and text-size setters measure the
 * text first and then rebuild the transparent icon bounds, because those bounds include the text
 * width. The inner picture comes from setInnerIcon or from the Picasso Target callbacks, and it
 * appears on the next draw.
 */
package ru.rallerel.gelios.merged.maphepler.marker.osm

import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Paint
import android.graphics.Rect
import android.graphics.drawable.BitmapDrawable
import android.graphics.drawable.Drawable

import androidx.core.content.ContextCompat

import com.squareup.picasso.Picasso
import com.squareup.picasso.Target

import org.osmdroid.views.MapView
import org.osmdroid.views.Projection
import org.osmdroid.views.overlay.Marker
import org.osmdroid.views.overlay.infowindow.InfoWindow

import ru.rallerel.gelios.merged.maphepler.R

open class OsmUnitMarker(private val mMapView: MapView) : Marker(mMapView), Target {

    /**
     * Содержимое маркера
     */
    var data: Any? = null

    /**
     * Иконка маркера
     */
    var markerIcon: Drawable? = null

    /**
     * Иконка курса движения объекта
     */
    var courseIcon: Drawable? = null

    /**
     *  Иконка зажигания
     */
    var ignitionIcon: Drawable? = null

    /**
     * Has an effect only together with a non-null ignitionIcon, and setting it does not redraw the
     * map by itself.
     */
    var ignitionIconVisible: Boolean = false

    /**
     * Режим движения объекта
     */
    var isMoving: Boolean = false

    /**
     * Статус исправности/отсчета времени простоя объекта
     */
    var isUnknownState: Boolean = true

    /**
     * Смещение иконок курса и ЗЖ от иконки объекта
     */
    var extraIconsPadding: Int = 10

    /**
     * Внутренняя картинка маркера
     */
    private var objectIcon: Drawable? = null

    /**
     * Размер внутренней картинки маркера
     */
    var objectIconSize: Int = 1

    /**
     * Текст заголовка маркера/
     * Используется вместо parent.mTitle для более гибкой отрисовки
     */
    private var mTextPaint: Paint = Paint()
    private var mTitleColor = 0
    /**
     * Fractions of markerIcon's intrinsic size, measured from the left and top edges of its drawn
     * rectangle, that give where the title starts. With a 100x90 icon the title starts 75 px right
     * of that edge and about 35 px plus half the text height below its top.
     */
    private var titleXoffset = 0.75f
    private var titleYoffset = 0.3888889f

    /**
     * координаты текста на маркере
     * xoffset 0.0 -- left edge, 0.5 -- center, 1.0 -- right edge
     * yoffset 0.0 -- top edge, 0.5 -- center, 1.0 -- bottom edge
     */
    private var textWidth = 0
    private var textHeight = 0

    /**
     * The same kind of fractions, giving the point where the centre of the inner picture goes.
     */
    private var objectIconXoffset = 0.5f
    private var objectIconYoffset = 0.41666666f


    /**
     * Bounds last given to the transparent mIcon by onIconChanged. iconWidth and iconHeight hold
     * that icon's intrinsic size.
     */
    private var iconRect: Rect? = null
    private var iconWidth: Int = 0
    private var iconHeight: Int = 0

    init {
        mTextPaint.isAntiAlias = true
        mTextPaint.style = Paint.Style.FILL
        mTextPaint.textAlign = Paint.Align.LEFT
        mTextPaint.textSize = 20f

        // Anchor fractions used by the base marker and by the rectangles built in draw and
        // onIconChanged. With a 90 px tall icon the anchor sits 76 px below its top.
        mAnchorV = 0.84444445f
        mAnchorU = 0.5f

        // Установка пустой иконки маркера
        mIcon = ContextCompat.getDrawable(mMapView.context, R.drawable.marker_transparent)
        // Runs while textWidth is still 0, so the first bounds cover only the icon itself.
        onIconChanged()
    }

    override fun getInfoWindow(): InfoWindow {
        return mInfoWindow
    }

    override fun setTitle(title: String) {
        // Keeps the current colour, so this changes something only when the text differs.
        setTitle(title, mTitleColor)
    }

    override fun setIcon(icon: Drawable?) {
        super.setIcon(icon)
        // Rebuilds the widened bounds around the new icon.
        onIconChanged()
    }

    override fun draw(canvas: Canvas?, pj: Projection?) {
        if (canvas != null)
            // The custom picture is painted before the base marker draws, so anything the base
            // marker paints lies on top of it.
            draw(canvas, mMapView, false)
        super.draw(canvas, pj)
    }

    override fun drawAt(pCanvas: Canvas?, pX: Int, pY: Int, pOrientation: Float) {
        // Moves the point 80 px to the right and drops the requested orientation before handing
        // over to the base class.
        super.drawAt(pCanvas, pX + 80, pY, 0f)
    }

    override fun draw(canvas: Canvas, mapView: MapView, shadow: Boolean) {
        if (markerIcon == null || shadow) return

        // Culling compares the pixel position with the markerIcon bounds left by the previous
        // pass, so the first pass tests against the bounds the drawable started with.
        mapView.projection.toPixels(mPosition, mPositionPixels)
        val mWidth = mPositionPixels.x
        if (mWidth + markerIcon!!.bounds.left > canvas.width) return
        if (mWidth + markerIcon!!.bounds.right < 0) return
        val mHeight = mPositionPixels.y
        if (mHeight + markerIcon!!.bounds.top > canvas.height) return
        if (mHeight + markerIcon!!.bounds.bottom < 0) return

        // draw it
        if (mTitle != null && mTitle!!.isEmpty() == false) {
            // Reached only for a non-empty title, so a null or empty title draws nothing at all.
            // These locals are markerIcon's own sizes and hide the fields of the same name, which
            // are filled from mIcon.
            val iconWidth = markerIcon!!.intrinsicWidth
            val iconHeight = markerIcon!!.intrinsicHeight
            val finalWidth = iconWidth + textWidth

            val finalRect = Rect(0, 0, finalWidth, iconHeight)
            // Example: an icon of 100x90 with text 60 px wide gives (0,0,160,90), shifted by
            // (-50,-76) to (-50,-76,110,14). The anchor stays over the icon while the rectangle
            // grows to the right to hold the text.
            finalRect.offset(-(mAnchorU * iconWidth).toInt(), -(mAnchorV * iconHeight).toInt())

            markerIcon!!.bounds = finalRect
            markerIcon!!.alpha = (mAlpha * 0xff).toInt()
            // Level 1 while moving and 0 otherwise lets a level-aware drawable switch its look.
            markerIcon!!.level = if (isMoving) 1 else 0
            // Отрисовка маркера - на его анкоре
            drawAt(canvas,
                    markerIcon,
                    mPositionPixels.x,
                    mPositionPixels.y,
                    false,
                    0.0f)

            var iconStartXOffset = mPositionPixels.x

            // Отрисовка иконки курса
            if (courseIcon != null) {
                val cWidth = courseIcon!!.intrinsicWidth
                val cHeight = courseIcon!!.intrinsicHeight
                val cRect = Rect(0, 0, cWidth, cHeight)
                // Centring the bounds on the origin makes the passed point both the icon's centre
                // and its rotation pivot.
                cRect.offset(-(cWidth * 0.5).toInt(), -(cHeight * 0.5).toInt())
                courseIcon!!.bounds = cRect
                courseIcon!!.alpha = (mAlpha * 0xff).toInt()

                val bearing : Float
                // Only a known, moving unit turns with its bearing. Flat markers ignore map
                // rotation, the others combine it with the bearing, and every other state uses the
                // map orientation alone.
                if (!isUnknownState && isMoving && mFlat) {
                    bearing = -mBearing
                } else if (!isUnknownState && isMoving) {
                    bearing = mapView.mapOrientation - mBearing
                } else {
                    bearing = mapView.mapOrientation
                }

                // Levels are 0 for an unknown state, 1 for known and stopped, and 2 for known and
                // moving.
                if (isUnknownState) {
                    courseIcon!!.level = 0
                } else {
                    if (isMoving) {
                        courseIcon!!.level = 2
                    } else {
                        courseIcon!!.level = 1
                    }
                }

                // The centre lands one icon width right of the anchor x and half the icon height
                // above the anchor y.
                drawAt(canvas,
                        courseIcon,
                        iconStartXOffset + cWidth,
                        mPositionPixels.y - (cHeight / 2),
                        false,
                        bearing)

                // Example: a 24 px course icon with padding 10 moves the start to x+34, so a 20 px
                // ignition icon is centred at x+54. Without a course icon, the ignition icon
                // starts from the anchor x.
                iconStartXOffset += cWidth + extraIconsPadding
            }

            // Отрисовка иконки зажигания
            if (ignitionIcon != null && ignitionIconVisible) {
                val iWidth = ignitionIcon!!.intrinsicWidth
                val iHeight = ignitionIcon!!.intrinsicHeight
                val iRect = Rect(0, 0, iWidth, iHeight)
                iRect.offset(-(iWidth * 0.5).toInt(), -(iHeight * 0.5).toInt())
                ignitionIcon!!.bounds = iRect
                ignitionIcon!!.alpha = (mAlpha * 0xff).toInt()

                drawAt(canvas,
                        ignitionIcon,
                        iconStartXOffset + iWidth,
                        mPositionPixels.y - (iHeight / 2),
                        false,
                        0f)
            }

            // Отрисовка заголовка маркера
            canvas.drawText(mTitle,
                    mPositionPixels.x + finalRect.left + (iconWidth * titleXoffset),
                    mPositionPixels.y + finalRect.top + (iconHeight * titleYoffset) + (textHeight / 2f),
                    mTextPaint)

            // отрисовка внутренней иконки маркера
            if (objectIcon != null) {
                // With the 100x90 example the inner picture is centred on the anchor x and about
                // 38 px above the anchor.
                val oWidth = objectIcon!!.intrinsicWidth
                val oHeight = objectIcon!!.intrinsicHeight
                val oRect = Rect(0, 0, oWidth, oHeight)
                oRect.offset(-(oWidth * 0.5f).toInt(), -(oHeight * 0.5f).toInt())

                objectIcon!!.bounds = oRect
                objectIcon!!.alpha = (mAlpha * 0xff).toInt()
                drawAt(canvas,
                        objectIcon,
                        (mPositionPixels.x + finalRect.left + (iconWidth * objectIconXoffset)).toInt(),
                        (mPositionPixels.y + finalRect.top + (iconHeight * objectIconYoffset)).toInt(),
                        false,
                        0f)
            }

        }
    }

    override fun onBitmapLoaded(bitmap: Bitmap, from: Picasso.LoadedFrom) {
        val resources = mMapView.context.resources
        // A loaded bitmap always replaces the inner picture, and the next draw pass shows it.
        objectIcon = BitmapDrawable(resources, bitmap)
    }

    override fun onBitmapFailed(e: Exception?, errorDrawable: Drawable?) {
        // A null error drawable leaves the current inner picture as it is, and so does a null
        // placeholder below.
        if (errorDrawable != null)
            objectIcon = errorDrawable
    }

    override fun onPrepareLoad(placeHolderDrawable: Drawable?) {
        if (placeHolderDrawable != null)
            objectIcon = placeHolderDrawable
    }

    /**
     * Задаем заголовок маркеру с заданным цветом текста
     *
     * @param title Заголовок
     * @param titleColor Цвет для отрисовки заголовка
     */
    fun setTitle(title: String, titleColor: Int) {
        // Проверка, изменился ли заголовок
        val titleChanged = if (mTitle != title) {
            true
        } else {
            false
        }
        // Проверка(и установка), изменился ли цвет текста заголовка
        val colorChanged: Boolean
        // The colour goes to the paint at once, even when the title is unchanged.
        if (mTitleColor != titleColor) {
            mTitleColor = titleColor
            mTextPaint.color = mTitleColor
            colorChanged = true
        } else {
            colorChanged = false
        }
        // Задание заголовка
        if (titleChanged || colorChanged) {
            mTitle = title
            // The text must be measured before the icon bounds, because those bounds add textWidth
            // to the icon width.
            onTextChanged()
            onIconChanged()
        }
    }

    /**
     * Задаем цвет заголовка маркера
     *
     * @param color Цвет для отрисовки заголовка
     */
    fun setTextColor(color: Int) {
        // A colour change does not change the text size, so no bounds are rebuilt here.
        // setTitle(title) reuses this stored colour.
        mTitleColor = color
        mTextPaint.color = mTitleColor
    }

    /**
     * Задаем размер шрифта заголовка маркера.
     * По-умолчанию размер 20
     *
     * @param size Задаваемый размер шрифта надписи на маркере
     */
    fun setTextSize(size: Float) {
        mTextPaint.textSize = size
        // A new size changes textWidth, so the bounds are rebuilt in the same order as in
        // setTitle.
        onTextChanged()
        onIconChanged()
    }

    /**
     * Задаем картинку для отображения внутри маркера
     *
     * @param icon Картинка поверх маркера
     */
    fun setInnerIcon(icon: Drawable?) {
        // Replaces whatever Picasso set, and a later Picasso callback can overwrite it in turn.
        objectIcon = icon
    }

    /**
     * Пересчитывает размеры текста заголовка
     */
    private fun onTextChanged() {
        // With a null title the rect stays empty and both sizes become 0.
        val bounds = Rect()
        if (mTitle != null)
            mTextPaint.getTextBounds(mTitle!!, 0, mTitle!!.length, bounds)

        textWidth = bounds.width()
        textHeight = bounds.height()
    }

    /**
     * Пересчёт границ иконки маркера
     */
    private fun onIconChanged() {
        // Проверка иконки
        if (mIcon != null) {
            // Вычисление границ исходной иконки
            iconWidth = mIcon!!.intrinsicWidth
            iconHeight = mIcon!!.intrinsicHeight

            // Осуществляем расчет центра маркера
            iconRect = Rect(0, 0, iconWidth + textWidth, iconHeight)
            // Applies the same anchor shift as draw, so the transparent icon's bounds match the
            // widened picture.
            iconRect!!.offset(-(mAnchorU * iconWidth).toInt(), -(mAnchorV * iconHeight).toInt())

            // Применяем настройки
            mIcon!!.bounds = iconRect
        }
    }
}
