/*
 * Draws a unit's chronology on a Yandex map: stop points become placemarks, and trips become
 * polylines with a start placemark and a finish placemark. Every map object is added to one shared
 * MapObjectCollection. Each holder creates its objects when it is constructed. `update` positions
 * or reshapes them from the item's coordinate lists, and `destroyViewHolder` removes them from
 * that same collection. `TrackLine` delegates `PolylineMapObject` to its own polyline, so its
 * stroke, geometry and visibility are set directly on that line.
 */
package ru.rallerel.gelios.merged.maphepler.adapter.chronology.yandex

import com.yandex.mapkit.geometry.Point
import com.yandex.mapkit.geometry.Polyline
import com.yandex.mapkit.map.MapObjectCollection
import com.yandex.mapkit.map.MapObjectTapListener
import com.yandex.mapkit.map.PlacemarkMapObject
import com.yandex.mapkit.map.PolylineMapObject

import io.github.pelrato.maphelper.map.adapter.MapAdapter

import ru.rallerel.gelios.merged.maphepler.adapter.base.yandex.YandexPlacemarkViewHolder
import ru.rallerel.gelios.merged.maphepler.adapter.chronology.model.UnitChronologyUi
import ru.rallerel.gelios.merged.maphepler.adapter.track.model.TrackLineParams
import ru.rallerel.gelios.merged.maphepler.marker.yandex.YandexIconPin

/**
 * Being sealed, the only implementations are the nested holders below.
 */
sealed interface YandexChronologyViewHolder<T : UnitChronologyUi> : MapAdapter.MapViewHolder<T> {

    class ChronologyMarker(
        iconPin: YandexIconPin,
        yandexMapListener: MapObjectTapListener,
        private val cluster: MapObjectCollection
    ) : YandexChronologyViewHolder<UnitChronologyUi.Point>,
        YandexPlacemarkViewHolder<UnitChronologyUi.Point, PlacemarkMapObject>(
            iconPin = iconPin,
            yandexMapListener = yandexMapListener,
            delegate = cluster.addPlacemark()
        ) {

        override fun getPoint(item: UnitChronologyUi.Point): Point {
            // The first two entries of `coordsStart` are read as latitude then longitude. Any
            // further entries are ignored, and a list with fewer than two entries throws.
            return Point(item.coordsStart[0], item.coordsStart[1])
        }

        override fun destroyViewHolder() {
            cluster.remove(delegate)
        }
    }

    class TrackLine(
        trackParams: TrackLineParams,
        startIconPin: YandexIconPin,
        finishIconPin: YandexIconPin,
        yandexMapListener: MapObjectTapListener,
        private val cluster: MapObjectCollection,
        private val delegate: PolylineMapObject = cluster.addPolyline()
    ) : YandexChronologyViewHolder<UnitChronologyUi.Trip>, PolylineMapObject by delegate {

        /**
         * Both markers live in the polyline's collection, which is why `destroyViewHolder` removes
         * all three objects from it.
         */
        private val startMarker = StartFinishMarker(startIconPin, yandexMapListener, cluster)
        private val finishMarker = StartFinishMarker(finishIconPin, yandexMapListener, cluster)

        init {
            // The stroke style is applied at construction, before any `update`.
            updateTrackParams(trackParams)
        }

        override fun update(item: UnitChronologyUi.Trip) {
            updateStartFinishPoints(item)

            val startPoint = item.coordsStart.toPoint()
            val trackPoints = item.track.map { it.toPoint() }

            // Prepending the start coordinate makes the line begin at the start marker. For
            // example, a two-point track yields a three-point polyline.
            val updatedTrackPoints = mutableListOf(startPoint)
            updatedTrackPoints.addAll(trackPoints)

            geometry = Polyline(updatedTrackPoints)
            changeVisibility(true)
        }

        fun updateTrackParams(trackParams: TrackLineParams) {
            // The width is halved, so a `strokeWidthPx` of 8 gives a stroke width of 4.
            strokeWidth = trackParams.strokeWidthPx / 2
            strokeColor = trackParams.color
        }

        /**
         * The line and both markers are hidden but kept in the collection. The next `update` shows
         * them again.
         */
        fun clearTrack() {
            changeVisibility(false)
        }

        private fun changeVisibility(visible: Boolean) {
            this.isVisible = visible
            startMarker.isVisible = visible
            finishMarker.isVisible = visible
        }

        fun destroyViewHolder() {
            startMarker.destroyViewHolder()
            finishMarker.destroyViewHolder()
            cluster.remove(delegate)
        }

        private fun updateStartFinishPoints(item: UnitChronologyUi.Trip) {
            startMarker.update(item.coordsStart.toPoint())
            // With an empty track, the finish marker keeps its previous position.
            item.track.lastOrNull()?.toPoint()?.let { finishMarker.update(it) }
        }

        private fun List<Double>.toPoint(): Point = Point(this[0], this[1])

        private class StartFinishMarker(
            iconPin: YandexIconPin,
            yandexMapListener: MapObjectTapListener,
            private val cluster: MapObjectCollection,
        ) : YandexPlacemarkViewHolder<Point, PlacemarkMapObject>(
            iconPin = iconPin,
            yandexMapListener = yandexMapListener,
            delegate = cluster.addPlacemark(),
        ) {

            override fun destroyViewHolder() {
                cluster.remove(delegate)
            }

            // The item is already a map point, so it is returned unchanged.
            override fun getPoint(item: Point): Point = item
        }
    }
}
