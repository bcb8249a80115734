/*
 * Shows SimpleMarkerData items on a Yandex MapKit map as placemarks inside one map-object
 * collection. The lifecycle helper adds the collection to the map's objects and removes it on
 * destroy. Each view holder gets that collection, the shared tap listener and an icon pin made
 * from the item's resource. Deleting a holder lets it remove its own placemark.
 */
package ru.rallerel.gelios.merged.maphepler.adapter.simplemarker.yandex

import com.yandex.mapkit.map.MapObjectCollection
import com.yandex.mapkit.map.MapObjectTapListener
import com.yandex.mapkit.mapview.MapView as YandexMapView
import com.yandex.runtime.image.ImageProvider

import io.github.pelrato.maphelper.map.adapter.lifecycleAware

import ru.rallerel.gelios.merged.maphepler.adapter.base.yandex.BaseYandexMapAdapter
import ru.rallerel.gelios.merged.maphepler.adapter.simplemarker.SimpleMarkerDataDiffUtil
import ru.rallerel.gelios.merged.maphepler.adapter.simplemarker.model.SimpleMarkerData
import ru.rallerel.gelios.merged.maphepler.marker.yandex.YandexIconPin

class YandexSimpleMarkerAdapter:
    BaseYandexMapAdapter<SimpleMarkerData, YandexSimpleMarkerViewHolder>(SimpleMarkerDataDiffUtil()) {

    private val cluster: MapObjectCollection by lifecycleAware(
        onCreate = { mapView -> mapView.mapWindow.map.mapObjects.addCollection() },
        onDestroy = { mapView, cluster ->
            runCatching { mapView.mapWindow.map.mapObjects.remove(cluster) }
        }
    )

    /**
     * One listener is shared by every view holder, and returning false reports the tap as not
     * handled.
     */
    private val yandexMapListener = MapObjectTapListener { _, _ -> false }

    override fun onCreateViewHolder(mapView: YandexMapView, item: SimpleMarkerData, viewType: Int): YandexSimpleMarkerViewHolder {
        // The !! throws if the resource yields no image provider, and the same image is used for
        // both the focused and unfocused states.
        val iconPin = ImageProvider.fromResource(context, item.markerResId)!!.let { pin ->
            YandexIconPin(unfocused = pin, focused = pin)
        }

        return YandexSimpleMarkerViewHolder(
            iconPin = iconPin,
            yandexMapListener = yandexMapListener,
            context = context,
            cluster = cluster
        ).also { it.update(item) }
    }

    override fun onDeleteViewHolder(
        mapView: YandexMapView,
        mapObject: YandexSimpleMarkerViewHolder
    ) {
        mapObject.destroyViewHolder()
    }
}
