/*
 * Wraps one Yandex placemark, added to the given collection when the holder is built, as the view
 * holder for a SimpleMarkerData item. On update, the base holder applies the item first, and then
 * the anchor and icon are set from the item. destroyViewHolder removes the delegate from that same
 * collection.
 */
package ru.rallerel.gelios.merged.maphepler.adapter.simplemarker.yandex

import android.content.Context

import androidx.core.content.ContextCompat
import androidx.core.graphics.drawable.toBitmap

import com.yandex.mapkit.geometry.Point
import com.yandex.mapkit.map.MapObjectCollection
import com.yandex.mapkit.map.MapObjectTapListener
import com.yandex.mapkit.map.PlacemarkMapObject
import com.yandex.runtime.image.ImageProvider

import io.github.pelrato.maphelper.yandexmapkit.extension.toYandexPoint

import ru.rallerel.gelios.merged.maphepler.adapter.base.yandex.YandexPlacemarkViewHolder
import ru.rallerel.gelios.merged.maphepler.adapter.simplemarker.model.SimpleMarkerData
import ru.rallerel.gelios.merged.maphepler.marker.yandex.YandexIconPin

class YandexSimpleMarkerViewHolder(
    iconPin: YandexIconPin,
    yandexMapListener: MapObjectTapListener,
    private val context: Context,
    private val cluster: MapObjectCollection
): YandexPlacemarkViewHolder<SimpleMarkerData, PlacemarkMapObject>(iconPin, yandexMapListener, cluster.addPlacemark()) {

    /**
     * Converts the item's location to a MapKit Point for the base holder.
     */
    override fun getPoint(item: SimpleMarkerData): Point = item.location.toYandexPoint()

    override fun update(item: SimpleMarkerData) {
        super.update(item)
        anchor = item.anchor
        val drawable = ContextCompat.getDrawable(context, item.markerResId)
        // Rebuilds the icon from the drawable's bitmap on every update, replacing the pin passed
        // in at construction, and the !! throws if no provider is returned.
        val provider = ImageProvider.fromBitmap(drawable?.toBitmap())!!
        iconPin = YandexIconPin(
            unfocused = provider,
            focused = provider,
        )
        changeIconState()
    }

    override fun destroyViewHolder() {
        cluster.remove(delegate)
    }

}
