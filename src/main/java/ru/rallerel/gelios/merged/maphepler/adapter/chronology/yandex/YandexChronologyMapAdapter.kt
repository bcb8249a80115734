/*
 * Draws a unit's chronology on a Yandex map. Each point item becomes its own marker, and all trip
 * items share one track-line holder. The marker collection, that track holder and the icon pins
 * are made and released through lifecycle-aware delegates, which tie them to the map rather than
 * to the adapter. The base adapter, given the diff callback, decides when items are created or
 * deleted. This class maps each item to a holder and tears it down. switchParams can change the
 * track styling while the map is showing.
 */
package ru.rallerel.gelios.merged.maphepler.adapter.chronology.yandex

import com.yandex.mapkit.map.MapObjectTapListener
import com.yandex.mapkit.mapview.MapView

import io.github.pelrato.maphelper.map.adapter.lifecycleAware

import ru.rallerel.gelios.merged.maphepler.R
import ru.rallerel.gelios.merged.maphepler.adapter.base.yandex.BaseYandexMapAdapter
import ru.rallerel.gelios.merged.maphepler.adapter.chronology.UnitChronologyUiDiffUtil
import ru.rallerel.gelios.merged.maphepler.adapter.chronology.model.UnitChronologyUi
import ru.rallerel.gelios.merged.maphepler.adapter.track.model.TrackLineParams
import ru.rallerel.gelios.merged.maphepler.marker.yandex.YandexIconPin

class YandexChronologyMapAdapter(
    trackParams: TrackLineParams
) : BaseYandexMapAdapter<UnitChronologyUi, YandexChronologyViewHolder<UnitChronologyUi>>(
    diffUtilCallback = UnitChronologyUiDiffUtil(),
) {

    /**
     * Kept mutable so that a track holder rebuilt by its lifecycle delegate reads the params most
     * recently set by switchParams.
     */
    private var trackParams = trackParams

    /**
     * Returns false for every tap, so no tap is reported as handled.
     */
    private val yandexMapListener = MapObjectTapListener { _, _ -> false }

    /**
     * Holds the markers and the track line as one group on the map's mapObjects; it is removed on
     * destroy, and any failure there is swallowed by runCatching.
     */
    private val cluster by lifecycleAware(
        onDestroy = { map, cluster ->
            runCatching { map.mapWindow.map.mapObjects.remove(cluster) }
        },
        onCreate = { map ->
            val cluster = map.mapWindow.map.mapObjects.addCollection()
            cluster
        }
    )

    /**
     * A single holder reused for every Trip item, built with the current trackParams, the start
     * and finish pins and the shared collection.
     */
    private val trackCluster by lifecycleAware(
        onDestroy = { _, trackLine -> runCatching { trackLine.destroyViewHolder() } },
        onCreate = { _ ->
            YandexChronologyViewHolder.TrackLine(
                trackParams = this.trackParams,
                startIconPin = startIconPin,
                finishIconPin = finishIconPin,
                yandexMapListener = yandexMapListener,
                cluster = cluster
            )
        }
    )

    private val fillingIconPin: YandexIconPin by iconPinLifecycleAware(R.drawable.ic_history_unit_filling_off)
    private val parkingIconPin: YandexIconPin by iconPinLifecycleAware(R.drawable.ic_history_unit_parking_off)
    private val theftIconPin: YandexIconPin by iconPinLifecycleAware(R.drawable.ic_history_unit_theft_off)

    private val startIconPin: YandexIconPin by iconPinLifecycleAware(R.drawable.ic_start_pin)
    private val finishIconPin: YandexIconPin by iconPinLifecycleAware(R.drawable.ic_finish_pin)

    @Suppress("UNCHECKED_CAST")
    override fun onCreateViewHolder(
        mapView: MapView,
        item: UnitChronologyUi,
        viewType: Int
    ): YandexChronologyViewHolder<UnitChronologyUi> {
        // The unchecked cast is needed because each branch yields a holder typed to a subtype of
        // UnitChronologyUi.
        return when (item) {
            is UnitChronologyUi.Point -> {
                YandexChronologyViewHolder.ChronologyMarker(
                    iconPin = getOrCreateIconPin(item),
                    yandexMapListener = yandexMapListener,
                    cluster = cluster
                ).also { marker ->
                    marker.update(item)
                }
            }

            is UnitChronologyUi.Trip -> {
                // Every Trip gets this same instance back after it is updated with that item.
                trackCluster.update(item)
                trackCluster
            }
        } as YandexChronologyViewHolder<UnitChronologyUi>
    }

    override fun onDeleteViewHolder(
        mapView: MapView,
        mapObject: YandexChronologyViewHolder<UnitChronologyUi>
    ) {
        // The shared track line is only cleared, not destroyed, so later Trip items can reuse it;
        // markers are destroyed outright.
        when (mapObject) {
            is YandexChronologyViewHolder.TrackLine -> mapObject.clearTrack()
            is YandexChronologyViewHolder.ChronologyMarker -> mapObject.destroyViewHolder()
        }
    }

    fun switchParams(trackParams: TrackLineParams) {
        this.trackParams = trackParams
        // Any exception from the track holder is swallowed; the stored params still reach a holder
        // created later.
        runCatching { trackCluster.updateTrackParams(trackParams) }
    }

    /**
     * Each point subtype maps to one pin, so all markers of the same kind share one icon.
     */
    private fun getOrCreateIconPin(point: UnitChronologyUi.Point): YandexIconPin {
        return when (point) {
            is UnitChronologyUi.Point.Filling -> fillingIconPin
            is UnitChronologyUi.Point.Parking -> parkingIconPin
            is UnitChronologyUi.Point.Theft -> theftIconPin
        }
    }

}
