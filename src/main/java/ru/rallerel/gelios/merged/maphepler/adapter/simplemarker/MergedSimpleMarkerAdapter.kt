/*
 * Combines an OSM marker adapter and a Yandex marker adapter for SimpleMarkerData into one
 * MergedMarkerAdapter over the two given map views, with its own view-holder type on each side.
 */
package ru.rallerel.gelios.merged.maphepler.adapter.simplemarker

import com.yandex.mapkit.mapview.MapView as YandexMapView
import org.osmdroid.views.MapView

import ru.rallerel.gelios.merged.maphepler.adapter.base.MergedMarkerAdapter
import ru.rallerel.gelios.merged.maphepler.adapter.simplemarker.model.SimpleMarkerData
import ru.rallerel.gelios.merged.maphepler.adapter.simplemarker.osm.OsmSimpleMarkerAdapter
import ru.rallerel.gelios.merged.maphepler.adapter.simplemarker.osm.OsmSimpleMarkerViewHolder
import ru.rallerel.gelios.merged.maphepler.adapter.simplemarker.yandex.YandexSimpleMarkerAdapter
import ru.rallerel.gelios.merged.maphepler.adapter.simplemarker.yandex.YandexSimpleMarkerViewHolder

class MergedSimpleMarkerAdapter(
    osmMapView: MapView,
    yandexMapView: YandexMapView
): MergedMarkerAdapter<SimpleMarkerData,
        OsmSimpleMarkerViewHolder,
        YandexSimpleMarkerViewHolder>(osmMapView, yandexMapView) {

    override val osmMapAdapter = OsmSimpleMarkerAdapter()

    override val yandexMapAdapter = YandexSimpleMarkerAdapter()

    init {
        // Called from the init block so that, by Kotlin's initialization order, osmMapAdapter and
        // yandexMapAdapter are already assigned when initialize() runs.
        initialize()
    }

}
