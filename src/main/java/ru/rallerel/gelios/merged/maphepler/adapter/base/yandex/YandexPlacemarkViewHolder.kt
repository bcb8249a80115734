/*
 * Keeps a Yandex map placemark in step with one bound data item, its icon pin, its anchor and its
 * focus state. It implements PlacemarkMapObject by forwarding every call to the wrapped placemark.
 * The setters for iconPin, anchor and focused redraw the icon through setImageProvider, and a
 * change of focus also shows or hides the info window. update binds an item and moves the
 * placemark to the point that getPoint returns for it.
 */
package ru.rallerel.gelios.merged.maphepler.adapter.base.yandex

import android.graphics.PointF

import com.yandex.mapkit.Animation
import com.yandex.mapkit.geometry.Point
import com.yandex.mapkit.map.Callback
import com.yandex.mapkit.map.CompositeIcon
import com.yandex.mapkit.map.Icon
import com.yandex.mapkit.map.IconStyle
import com.yandex.mapkit.map.MapObjectDragListener
import com.yandex.mapkit.map.MapObjectTapListener
import com.yandex.mapkit.map.Model
import com.yandex.mapkit.map.PlacemarkAnimation
import com.yandex.mapkit.map.PlacemarkMapObject
import com.yandex.mapkit.map.PlacemarkText
import com.yandex.mapkit.map.PlacemarkView
import com.yandex.mapkit.map.TextStyle
import com.yandex.runtime.image.ImageProvider
import com.yandex.runtime.ui_view.ViewProvider

import io.github.pelrato.maphelper.map.adapter.MapAdapter
import io.github.pelrato.maphelper.map.entity.MHAnchor
import io.github.pelrato.maphelper.yandexmapkit.extension.setImageProvider

import ru.rallerel.gelios.merged.maphepler.marker.yandex.YandexIconPin

abstract class YandexPlacemarkViewHolder<Data : Any, InfoWindow : PlacemarkMapObject>(
    iconPin: YandexIconPin,
    yandexMapListener: MapObjectTapListener,
    val delegate: PlacemarkMapObject,
) : MapAdapter.MapViewHolder<Data>, PlacemarkMapObject by delegate {

    protected var infoWindow: InfoWindow? = null

    /**
     * Holds the item passed to the last update call. It stays null until then, and while it is
     * null no info window can be created.
     */
    var relatedObject: Data? = null

    /**
     * The field is assigned first, so the default arguments of changeIconState read the new pin.
     */
    var iconPin: YandexIconPin = iconPin
        set(value) {
            field = value
            changeIconState()
        }

    /**
     * The new value is passed to changeIconState explicitly because the field still holds the old
     * anchor until the last line of the setter.
     */
    var anchor: MHAnchor = MHAnchor()
        set(value) {
            changeIconState(anchor = value)
            field = value
        }

    /**
     * Side effects run before the field is assigned, so code called from them still sees the
     * previous focus. Assigning the same value again repeats the redraw, but addInfoWindow then
     * returns without creating a second window.
     */
    var focused = false
        set(value) {
            changeIconState(focused = value)
            changeInfoWindowState(value)
            field = value
        }

    // Toggles the focused state of the marker
    val internalListener: () -> Unit = {
        focused = !focused
    }

    /**
     * Runs after the property initializers above, so iconPin and anchor are already set when the
     * first icon is drawn.
     */
    init {
        initializeMarker(yandexMapListener)
    }

    override fun update(item: Data) {
        // Any exception, including one from getPoint, is discarded. relatedObject is assigned
        // first, so a failing getPoint leaves the new item bound but the geometry unchanged.
        runCatching {
            relatedObject = item
            geometry = getPoint(item)
        }
    }

    open fun update(item: Data, focused: Boolean) {
        update(item)
        this.focused = focused
    }

    private fun changeInfoWindowState(focused: Boolean) {
        if (focused) addInfoWindow()
        else removeInfoWindow()
    }

    /**
     * If createInfoWindow returns null, infoWindow stays null, and the next focus tries again.
     */
    private fun addInfoWindow() {
        if (relatedObject == null || infoWindow != null) return

        infoWindow = createInfoWindow(relatedObject!!)
    }

    private fun initializeMarker(yandexMapListener: MapObjectTapListener) {
        // The userData setter is forwarded to the delegate, so this holder is stored on the
        // wrapped placemark.
        userData = this
        addTapListener(yandexMapListener)
        changeIconState()
    }

    protected open fun changeIconState(
        focused: Boolean = this.focused,
        anchor: MHAnchor = this.anchor,
    ) {
        // If setImageProvider throws, the exception is discarded and the icon is left unchanged.
        runCatching {
            val iconState = if (focused) iconPin.focused else iconPin.unfocused
            setImageProvider(iconState, anchor)
        }
    }

    override fun addTapListener(listener: MapObjectTapListener) = delegate.addTapListener(listener)

    /**
     * By default this returns null, so no info window is shown.
     */
    protected open fun createInfoWindow(item: Data): InfoWindow? = null

    abstract fun destroyViewHolder()

    protected abstract fun getPoint(item: Data): Point

    override fun getText(): PlacemarkText = delegate.text

    /**
     * By default this does nothing and leaves infoWindow as it is.
     */
    protected open fun removeInfoWindow() = Unit

    override fun removeTapListener(listener: MapObjectTapListener) =
        delegate.removeTapListener(listener)

    override fun setDragListener(listener: MapObjectDragListener?) =
        delegate.setDragListener(listener)

    override fun setIcon(icon: ImageProvider) = delegate.setIcon(icon)

    override fun setIcon(icon: ImageProvider, callback: Callback) =
        delegate.setIcon(icon, callback)

    override fun setIcon(icon: ImageProvider, style: IconStyle) = delegate.setIcon(icon, style)

    override fun setIcon(icon: ImageProvider, style: IconStyle, callback: Callback) =
        delegate.setIcon(icon, style, callback)

    override fun setIconStyle(style: IconStyle) = delegate.setIconStyle(style)

    override fun setScaleFunction(points: MutableList<PointF>) = delegate.setScaleFunction(points)

    override fun setText(text: String) = delegate.setText(text)

    override fun setText(text: String, style: TextStyle) = delegate.setText(text, style)

    override fun setTextStyle(style: TextStyle) = delegate.setTextStyle(style)

    override fun setView(view: ViewProvider) = delegate.setView(view)

    override fun setView(view: ViewProvider, callback: Callback) = delegate.setView(view, callback)

    override fun setView(view: ViewProvider, style: IconStyle) = delegate.setView(view, style)

    override fun setView(view: ViewProvider, style: IconStyle, callback: Callback) =
        delegate.setView(view, style, callback)

    override fun setVisible(visible: Boolean, animation: Animation, callback: Callback?) =
        delegate.setVisible(visible, animation, callback)

    override fun useAnimation(): PlacemarkAnimation = delegate.useAnimation()

    override fun useCompositeIcon(): CompositeIcon = delegate.useCompositeIcon()

    override fun useIcon(): Icon = delegate.useIcon()

    override fun useModel(): Model = delegate.useModel()

    override fun useView(): PlacemarkView = delegate.useView()
}
