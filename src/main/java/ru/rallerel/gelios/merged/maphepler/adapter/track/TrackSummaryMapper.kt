/*
 * Converts a TrackSummary into a flat list of map TrackElement items: markers for parkings, stops,
 * fuel drains and fuel refills, a polyline and a directions element over the route, and start and
 * finish markers. Every source list is first filtered through positionIsCorrect, so entries with a
 * coordinate near zero, or with a missing position read as 0.0, never reach the map. Timestamps
 * are treated as seconds, multiplied by 1000 to get milliseconds, and formatted as "HH:mm:ss
 * dd/MM" in the default locale and time zone. Durations are passed in milliseconds to
 * Utils.timeDiffFormat together with the context. The class has no fields, so every call depends
 * only on its arguments.
 */
package ru.rallerel.gelios.merged.maphepler.adapter.track

import android.content.Context
import io.github.pelrato.maphelper.map.entity.MHGeoPoint
import java.text.SimpleDateFormat
import java.util.Locale
import ru.rallerel.gelios.merged.maphepler.adapter.track.model.TrackElement
import ru.rallerel.gelios.merged.maphepler.adapter.track.model.TrackLineParams
import ru.rallerel.gelios.merged.maphepler.utils.Utils
import ru.rallerel.gelios_core.mvp.model.entity.Message
import ru.rallerel.gelios_core.mvp.model.entity.TrackFuelPoint
import ru.rallerel.gelios_core.mvp.model.entity.TrackParkingPoint
import ru.rallerel.gelios_core.mvp.model.entity.TrackSummary

class TrackSummaryMapper {

    fun mapToTrackElements(
        context: Context,
        trackSummary: TrackSummary,
        lineParams: TrackLineParams
    ): List<TrackElement> {
        val parkingElements = trackSummary.parkingList
            .filter { positionIsCorrect(it.lat, it.lon) }
            .map { parkingTP -> parkingTP.toParkingElement(context) }

        val stopElements = trackSummary.stopsList
            .filter { positionIsCorrect(it.lat, it.lon) }
            .map { stopTP -> stopTP.toStopElement(context) }

        val fuelDrainElements = trackSummary.fuelDrainList
            .filter { positionIsCorrect(it.lat, it.lon) }
            .map { fuelDrain -> fuelDrain.toFuelDrainElement(context) }

        val fuelRefillElements = trackSummary.fuelRefillList
            .filter { positionIsCorrect(it.lat, it.lon) }
            .map { fuelRefill -> fuelRefill.toFuelRefillElement(context) }

        // The start is the first point that passes the filter, which is not necessarily points[0];
        // it is null when no point passes.
        val startElement = trackSummary.points
            .firstOrNull { positionIsCorrect(it.position?.lat ?: 0.0, it.position?.lon ?: 0.0) }
            ?.toStartElement()

        // With only one valid point, the start and finish markers share the same position.
        val finishElement = trackSummary.points
            .lastOrNull { positionIsCorrect(it.position?.lat ?: 0.0, it.position?.lon ?: 0.0) }
            ?.toFinishElement()

        // A missing position becomes 0.0, which the filter rejects, so the 0.0 fallback in
        // toMhGeoPoints is never reached from here. The polyline and the directions element share
        // this one list.
        val geoPoins = trackSummary.points
            .filter { positionIsCorrect(it.position?.lat ?: 0.0, it.position?.lon ?: 0.0) }
            .toMhGeoPoints()

        val polyline = TrackElement.Polyline(lineParams, geoPoins)

        val directions = TrackElement.Directions(geoPoins)

        // The resulting order is parking, stop, drain and refill markers, then the polyline and
        // directions, and finally start and finish.
        val elements = mutableListOf<TrackElement>().apply {
            addAll(parkingElements)
            addAll(stopElements)
            addAll(fuelDrainElements)
            addAll(fuelRefillElements)
            add(polyline)
            add(directions)
        }

        // An empty or fully invalid track still yields a polyline and directions element, each
        // with an empty point list, but no start or finish marker.
        startElement?.let { elements.add(it) }
        finishElement?.let { elements.add(it) }

        return elements
    }

    private fun TrackParkingPoint.toParkingElement(context: Context): TrackElement.Marker.ParkingStop.Parking {
        val geoPoint = MHGeoPoint(lat, lon)
        val dateFormat = SimpleDateFormat("HH:mm:ss dd/MM", Locale.getDefault())
        // For example, beginStopTime 3600 becomes 3,600,000 ms, which is one hour after the epoch,
        // shown in the device's time zone.
        val startTime = dateFormat.format(beginStopTime * 1000)
        // For example, begin 1000 and end 1900 give 900 s, which is 900,000 ms (15 minutes).
        val duration = Utils.timeDiffFormat(context, (endStopTime - beginStopTime) * 1000)
        return TrackElement.Marker.ParkingStop.Parking(geoPoint, startTime, duration)
    }

    /**
     * Same conversion as toParkingElement, but it builds a Stop and is applied to stopsList.
     */
    private fun TrackParkingPoint.toStopElement(context: Context): TrackElement.Marker.ParkingStop.Stop {
        val geoPoint = MHGeoPoint(lat, lon)
        val dateFormat = SimpleDateFormat("HH:mm:ss dd/MM", Locale.getDefault())
        val startTime = dateFormat.format(beginStopTime * 1000)
        val duration = Utils.timeDiffFormat(context, (endStopTime - beginStopTime) * 1000)
        return TrackElement.Marker.ParkingStop.Stop(geoPoint, startTime, duration)
    }

    private fun TrackFuelPoint.toFuelDrainElement(context: Context): TrackElement.Marker.Fuel.Drain {
        val geoPoint = MHGeoPoint(lat, lon)
        val dateFormat = SimpleDateFormat("HH:mm:ss dd/MM", Locale.getDefault())
        val time = dateFormat.format(beginStopTime * 1000)
        val duration = Utils.timeDiffFormat(context, (endStopTime - beginStopTime) * 1000)
        // The volume is rendered with toString, with no rounding or unit added.
        val fuelVolume = volume.toString()
        return TrackElement.Marker.Fuel.Drain(geoPoint, time, duration, fuelVolume)
    }

    private fun TrackFuelPoint.toFuelRefillElement(context: Context): TrackElement.Marker.Fuel.Refill {
        val geoPoint = MHGeoPoint(lat, lon)
        val dateFormat = SimpleDateFormat("HH:mm:ss dd/MM", Locale.getDefault())
        val time = dateFormat.format(beginStopTime * 1000)
        val duration = Utils.timeDiffFormat(context, (endStopTime - beginStopTime) * 1000)
        val fuelVolume = volume.toString()
        return TrackElement.Marker.Fuel.Refill(geoPoint, time, duration, fuelVolume)
    }

    private fun Message.toStartElement(): TrackElement.Marker.StartFinish.Start {
        val geoPoint = MHGeoPoint(position?.lat ?: 0.0, position?.lon ?: 0.0)
        val dateFormat = SimpleDateFormat("HH:mm:ss dd/MM", Locale.getDefault())
        // A null time is formatted as 0 ms, which is the epoch moment in the local time zone.
        val time = dateFormat.format((time ?: 0L) * 1000)
        return TrackElement.Marker.StartFinish.Start(geoPoint, time)
    }

    private fun Message.toFinishElement(): TrackElement.Marker.StartFinish.Finish {
        val geoPoint = MHGeoPoint(position?.lat ?: 0.0, position?.lon ?: 0.0)
        val dateFormat = SimpleDateFormat("HH:mm:ss dd/MM", Locale.getDefault())
        val time = dateFormat.format((time ?: 0L) * 1000)
        return TrackElement.Marker.StartFinish.Finish(geoPoint, time)
    }

    /**
     * Keeps the order and size of the list; the list is already filtered before it reaches this
     * function.
     */
    private fun List<Message>.toMhGeoPoints(): List<MHGeoPoint> {
        return this.map { mapPoint ->
            MHGeoPoint(
                mapPoint.position?.lat ?: 0.0,
                mapPoint.position?.lon ?: 0.0
            )
        }
    }

    // A position is rejected when either coordinate lies within one degree of zero
    private fun positionIsCorrect(lat: Double, lon: Double): Boolean {
        // The comparisons are strict, so exactly ±1.0 is rejected. For example, lat 0.5 is
        // rejected, while lat 55.7 with lon 37.6 passes.
        return (lat > 1.0 || lat < -1.0) && (lon > 1.0 || lon < -1.0)
    }
}
