/*
 * Draws a YandexMapStartBubbleView as a Yandex MapKit placemark icon; every PlacemarkMapObject
 * call goes to delegate, and title changes reach the view.
 */
package ru.rallerel.gelios.merged.maphepler.infowindow.yandex.start

import android.content.Context

import com.yandex.mapkit.geometry.Point
import com.yandex.mapkit.map.PlacemarkMapObject
import com.yandex.runtime.ui_view.ViewProvider

import io.github.pelrato.maphelper.map.entity.MHAnchor
import io.github.pelrato.maphelper.yandexmapkit.extension.setIconAnchor

class YandexMapStartBubbleInfoWindow(
    markerGeometry: Point,
    context: Context,
    title: String,
    val delegate: PlacemarkMapObject
) : PlacemarkMapObject by delegate {

    private val viewDelegate = YandexMapStartBubbleView(context).apply {
        this.title = title
    }

    /**
     * The initializer skips this setter, so init does the first setView; each later change
     * re-wraps the view in a new ViewProvider and reapplies the anchor.
     */
    var title: String = title
        set(value) {
            viewDelegate.title = value
            setView(ViewProvider(viewDelegate))
            setIconAnchor(MHAnchor(y = 1.2f))
            field = value
        }

    init {
        setView(ViewProvider(viewDelegate))
        setGeometry(markerGeometry)
        setIconAnchor(MHAnchor(y = 1.2f))
    }

    fun setPosition(point: Point) {
        setGeometry(point)
    }
}
