/*
 * Draws a YandexMapStopBubbleView with title and description as a Yandex MapKit placemark icon,
 * passing every PlacemarkMapObject call to delegate.
 */
package ru.rallerel.gelios.merged.maphepler.infowindow.yandex.stop

import android.content.Context

import com.yandex.mapkit.geometry.Point
import com.yandex.mapkit.map.PlacemarkMapObject
import com.yandex.runtime.ui_view.ViewProvider

import io.github.pelrato.maphelper.map.entity.MHAnchor
import io.github.pelrato.maphelper.yandexmapkit.extension.setIconAnchor

class YandexMapStopBubbleInfoWindow(
    markerGeometry: Point,
    context: Context,
    title: String,
    description: String,
    val delegate: PlacemarkMapObject
) : PlacemarkMapObject by delegate {

    /**
     * Initialized before init, so the view holds both texts when init passes it to setView.
     */
    private val viewDelegate = YandexMapStopBubbleView(context).apply {
        this.title = title
        this.description = description
    }

    /**
     * Setting only writes text into the view already installed by init; setView is not called
     * again.
     */
    var title: String = title
        set(value) {
            viewDelegate.title = value
            field = value
        }

    var description: String = description
        set(value) {
            viewDelegate.description = value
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
