/*
 * Wraps a chronology adapter for an osmdroid map and one for a Yandex MapKit map behind one merged
 * adapter of UnitChronologyUi items, both built from the same TrackLineParams; switchParams sends
 * new params to both so they stay in step.
 */
package ru.rallerel.gelios.merged.maphepler.adapter.chronology

import org.osmdroid.views.MapView
import com.yandex.mapkit.mapview.MapView as YandexMapView

import ru.rallerel.gelios.merged.maphepler.adapter.base.MergedMarkerAdapter
import ru.rallerel.gelios.merged.maphepler.adapter.chronology.model.UnitChronologyUi
import ru.rallerel.gelios.merged.maphepler.adapter.chronology.osm.OsmChronologyMapAdapter
import ru.rallerel.gelios.merged.maphepler.adapter.chronology.osm.OsmChronologyViewHolder
import ru.rallerel.gelios.merged.maphepler.adapter.chronology.yandex.YandexChronologyMapAdapter
import ru.rallerel.gelios.merged.maphepler.adapter.chronology.yandex.YandexChronologyViewHolder
import ru.rallerel.gelios.merged.maphepler.adapter.track.model.TrackLineParams

class MergedChronologyMapAdapter(
    osmMapView: MapView,
    yandexMapView: YandexMapView,
    trackParams: TrackLineParams
) : MergedMarkerAdapter<UnitChronologyUi, OsmChronologyViewHolder<UnitChronologyUi>, YandexChronologyViewHolder<UnitChronologyUi>>(
    osmMapView,
    yandexMapView
) {

    override val osmMapAdapter = OsmChronologyMapAdapter(trackParams)
    override val yandexMapAdapter = YandexChronologyMapAdapter(trackParams)

    /**
     * Called here rather than from the base constructor, because Kotlin assigns the overridden
     * adapter properties only after the superclass constructor finishes, so an earlier call would
     * find them unset.
     */
    init {
        initialize()
    }

    fun switchParams(trackParams: TrackLineParams) {
        osmMapAdapter.switchParams(trackParams)
        yandexMapAdapter.switchParams(trackParams)
    }
}
