/*
 * Wraps a Yandex MapKit placemark so that it draws a fuel bubble with three text lines at a point.
 * Every other PlacemarkMapObject call goes to the delegate. Each text setter updates the inner
 * view and then calls refreshView, which hands the placemark a new ViewProvider so it redraws with
 * the new text.
 */
package ru.rallerel.gelios.merged.maphepler.infowindow.yandex.fuel

import android.content.Context
import com.yandex.mapkit.geometry.Point
import com.yandex.mapkit.map.PlacemarkMapObject
import com.yandex.runtime.ui_view.ViewProvider
import io.github.pelrato.maphelper.map.entity.MHAnchor
import io.github.pelrato.maphelper.yandexmapkit.extension.setIconAnchor

class YandexMapFuelInfoWindow(
    markerGeometry: Point,
    context: Context, title: String, description: String,
    subDescription: String,
    val delegate: PlacemarkMapObject
) : PlacemarkMapObject by delegate {

    /**
     * Holds the text between refreshes; each setView wraps this same instance.
     */
    private val viewDelegate: YandexMapFuelView

    var title: String = title
        set(value) {
            viewDelegate.title = value
            field = value
            refreshView()
        }

    var description: String = description
        set(value) {
            viewDelegate.description = value
            field = value
            refreshView()
        }

    var subDescription: String = subDescription
        set(value) {
            viewDelegate.subDescription = value
            field = value
            refreshView()
        }

    init {
        viewDelegate = YandexMapFuelView(context)
        viewDelegate.title = title
        viewDelegate.description = description
        viewDelegate.subDescription = subDescription

        setView(ViewProvider(viewDelegate))
        setGeometry(markerGeometry)
        // refreshView sets this same anchor again after each setView, so the bubble keeps the same
        // offset from the point.
        setIconAnchor(MHAnchor(y = 1.2f))
    }

    fun setPosition(point: Point) {
        setGeometry(point)
    }

    private fun refreshView() {
        setView(ViewProvider(viewDelegate))
        setIconAnchor(MHAnchor(y = 1.2f))
    }
}
