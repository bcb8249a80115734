/*
 * Keeps a track display in step on an osmdroid map and a Yandex MapKit map by building one
 * engine-specific adapter for each from the same display flags. A TrackSummary is turned into
 * TrackElement items on a background dispatcher, and the list is then passed to the base class's
 * submitList on the main thread. A newer submission cancels any unfinished one. switchParams
 * forwards display changes to both engine adapters, and destroy stops background work before the
 * base teardown.
 */
package ru.rallerel.gelios.merged.maphepler.adapter.track

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.cancel
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

import org.osmdroid.views.MapView

import ru.rallerel.gelios.merged.maphepler.adapter.base.MergedMarkerAdapter
import ru.rallerel.gelios.merged.maphepler.adapter.track.model.TrackElement
import ru.rallerel.gelios.merged.maphepler.adapter.track.model.TrackLineParams
import ru.rallerel.gelios.merged.maphepler.adapter.track.osm.OsmTrackAdapter
import ru.rallerel.gelios.merged.maphepler.adapter.track.osm.OsmTrackViewHolder
import ru.rallerel.gelios.merged.maphepler.adapter.track.yandex.YandexTrackAdapter
import ru.rallerel.gelios.merged.maphepler.adapter.track.yandex.YandexTrackViewHolder
import ru.rallerel.gelios_core.mvp.model.entity.TrackSummary

import com.yandex.mapkit.mapview.MapView as YandexMapView

class MergedTrackAdapter(
    osmMapView: MapView,
    yandexMapView: YandexMapView,
    parkingEnabled: Boolean,
    stopEnabled: Boolean,
    fuelEnabled: Boolean,
    trackParams: TrackLineParams,
    directionMaxAngle: Int,
    directionEnabled: Boolean
) : MergedMarkerAdapter<TrackElement, OsmTrackViewHolder<TrackElement>, YandexTrackViewHolder<TrackElement>>(osmMapView, yandexMapView) {

    override val osmMapAdapter =
        OsmTrackAdapter(parkingEnabled, stopEnabled, fuelEnabled, trackParams,
            directionMaxAngle, directionEnabled)

    override val yandexMapAdapter =
        YandexTrackAdapter(parkingEnabled, stopEnabled, fuelEnabled, trackParams,
            directionMaxAngle, directionEnabled)

    private val mapper = TrackSummaryMapper()
    /**
     * SupervisorJob keeps one failed mapping from cancelling the whole scope, so later submissions
     * still launch.
     */
    private val coroutineScope = CoroutineScope(Dispatchers.Default + SupervisorJob())
    /**
     * Holds only the latest submission so the next call can cancel it.
     */
    private var submitJob: Job? = null

    init {
        // Runs after the property initializers above, so both engine adapters already exist when
        // the base initialization runs.
        initialize()
    }

    override fun destroy() {
        // Cancelling first keeps a pending mapping from reaching submitList after teardown; later
        // submissions launch nothing.
        coroutineScope.cancel()
        super.destroy()
    }

    fun submitTrackSummary(trackSummary: TrackSummary, trackLineParams: TrackLineParams) {
        // If an older mapping is still running, its result is dropped in favour of this call.
        submitJob?.cancel()
        submitJob = coroutineScope.launch {
            val list = mapper.mapToTrackElements(context, trackSummary, trackLineParams)
            withContext(Dispatchers.Main) {
                submitList(list)
            }
        }
    }

    fun switchParams(
        parkingEnabled: Boolean,
        stopEnabled: Boolean,
        fuelEnabled: Boolean,
        trackParams: TrackLineParams,
        directionEnabled: Boolean
    ) {
        // directionMaxAngle is not switchable and keeps its constructor value.
        osmMapAdapter.switchParams(parkingEnabled, stopEnabled, fuelEnabled, trackParams, directionEnabled)
        yandexMapAdapter.switchParams(parkingEnabled, stopEnabled, fuelEnabled, trackParams, directionEnabled)
    }
}
