/*
 * Feeds unit models to marker adapters for the OSM and Yandex map views through the shared
 * MergedMarkerAdapter base. Both adapters are built from the same UnitConfig and receive the same
 * onUnitClick handler. The submitList override keeps its own copy of the units and hands that copy
 * to just the adapter of the visible map.
 */
package ru.rallerel.gelios.merged.maphepler.adapter.units

import com.yandex.mapkit.mapview.MapView as YandexMapView
import org.osmdroid.views.MapView

import ru.rallerel.gelios.merged.maphepler.MapType
import ru.rallerel.gelios.merged.maphepler.adapter.base.MergedMarkerAdapter
import ru.rallerel.gelios.merged.maphepler.adapter.units.model.UnitConfig
import ru.rallerel.gelios.merged.maphepler.adapter.units.osm.OsmUnitMarkerAdapter
import ru.rallerel.gelios.merged.maphepler.adapter.units.osm.OsmUnitMarkerViewHolder
import ru.rallerel.gelios.merged.maphepler.adapter.units.yandex.YandexUnitMarkerAdapter
import ru.rallerel.gelios.merged.maphepler.adapter.units.yandex.YandexUnitMarkerViewHolder
import ru.rallerel.gelios_core.mvp.model.entity.UnitModel

class MergedUnitMarkerAdapter(
    osmMapView: MapView,
    yandexMapView: YandexMapView,
    unitConfig: UnitConfig,
    onUnitClick: (UnitModel) -> Unit
) : MergedMarkerAdapter<UnitModel, OsmUnitMarkerViewHolder, YandexUnitMarkerViewHolder>(
    osmMapView,
    yandexMapView
) {

    override val osmMapAdapter: OsmUnitMarkerAdapter = OsmUnitMarkerAdapter(unitConfig, onUnitClick)
    override val yandexMapAdapter: YandexUnitMarkerAdapter = YandexUnitMarkerAdapter(unitConfig, onUnitClick)

    /**
     * Runs after both adapter properties are assigned, because the base class constructor runs
     * before them.
     */
    init {
        initialize()
    }

    /**
     * The units are stored as a copy of the list, and that stored list, not the caller's, is what
     * gets forwarded.
     */
    override fun submitList(items: List<UnitModel>) {
        this.items = items.toList()
        // Only the adapter matching visibleMapType is updated. With YANDEX visible, for example,
        // the OSM adapter keeps whatever list it held before this call.
        when (visibleMapType) {
            MapType.OSM -> osmMapAdapter.submitList(this.items)
            MapType.YANDEX -> yandexMapAdapter.submitList(this.items)
        }
    }
}
