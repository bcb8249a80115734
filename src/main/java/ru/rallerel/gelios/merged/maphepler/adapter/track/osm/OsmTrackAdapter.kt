/*
 * Draws a vehicle track on an osmdroid map as start/finish, parking, stop and fuel markers, a
 * polyline and direction arrows. Each overlay is built from the map by a lifecycleAware factory,
 * which is also handed removeCluster. onCreateViewHolder sends every TrackElement to its overlay:
 * markers get a new holder each, while the polyline and the arrows reuse one shared holder apiece.
 * onDeleteViewHolder takes markers back out of their overlay and empties the shared holders.
 * switchParams stores new visibility and line settings, pushes them to the overlays and redraws
 * the map.
 */
package ru.rallerel.gelios.merged.maphepler.adapter.track.osm

import android.graphics.drawable.BitmapDrawable
import android.graphics.drawable.Drawable
import io.github.pelrato.maphelper.map.adapter.lifecycleAware
import org.osmdroid.views.MapView
import org.osmdroid.views.overlay.Overlay
import ru.rallerel.gelios.merged.maphepler.R
import ru.rallerel.gelios.merged.maphepler.adapter.base.osm.BaseOsmMapAdapter
import ru.rallerel.gelios.merged.maphepler.adapter.track.TrackElementDiffUtil
import ru.rallerel.gelios.merged.maphepler.adapter.track.model.TrackElement
import ru.rallerel.gelios.merged.maphepler.adapter.track.model.TrackLineParams
import ru.rallerel.gelios.merged.maphepler.cluster.osm.OsmDirectionMarkerCluster
import ru.rallerel.gelios.merged.maphepler.cluster.osm.OsmParkingMarkersClusterer
import ru.rallerel.gelios.merged.maphepler.toDirectionBitmap

class OsmTrackAdapter(
    private var parkingEnabled: Boolean,
    private var stopEnabled: Boolean,
    private var fuelEnabled: Boolean,
    private var trackParams: TrackLineParams,
    private val directionMaxAngle: Int,
    private var directionEnabled: Boolean
) : BaseOsmMapAdapter<TrackElement, OsmTrackViewHolder<TrackElement>>(TrackElementDiffUtil()) {

    /**
     * Built with enabled fixed to true, and switchParams never touches it, so start and finish
     * markers stay visible whatever the other flags say.
     */
    private val startFinishCluster: OsmParkingMarkersClusterer by lifecycleAware(
        this::removeCluster
    ) { map ->
        createParkingCluster(map, true)
    }

    /**
     * Reads parkingEnabled when the overlay is built; later changes reach it only through
     * switchParams.
     */
    private val parkingCluster: OsmParkingMarkersClusterer by lifecycleAware(
        this::removeCluster
    ) { map ->
        createParkingCluster(map, this.parkingEnabled)
    }

    private val stopCluster: OsmParkingMarkersClusterer by lifecycleAware(
        this::removeCluster
    ) { map ->
        createParkingCluster(map, this.stopEnabled)
    }

    private val fuelCluster: OsmParkingMarkersClusterer by lifecycleAware(
        this::removeCluster
    ) { map ->
        createParkingCluster(map, this.fuelEnabled)
    }

    /**
     * The track holder is itself the overlay, so it is added straight to the map and given the
     * current trackParams.
     */
    private val trackCluster: OsmTrackViewHolder.Track by lifecycleAware(
        this::removeCluster
    ) { mapView ->
        OsmTrackViewHolder.Track().also {
            mapView.overlays.add(it)
            it.updateParams(this.trackParams)
        }
    }

    /**
     * The holder wraps an OsmDirectionMarkerCluster, so the map gets its delegate and removal
     * hands the delegate back as an Overlay.
     */
    private val directionCluster: OsmTrackViewHolder.Direction by lifecycleAware(
        { map, cluster -> removeCluster(map, cluster.delegate as Overlay) }
    ) { mapView ->
        OsmDirectionMarkerCluster(mapView).let {
            it.setItemIcon(createDirectionDrawable())

            OsmTrackViewHolder.Direction(it).apply {
                mapView.overlays.add(delegate)
                delegate.setEnabled(this@OsmTrackAdapter.directionEnabled)
            }
        }
    }

    /**
     * Kept so switchParams can force a redraw after changing overlays.
     */
    private val map: MapView by lifecycleAware { it }

    /**
     * Every branch yields a specific holder subtype, so the result is cast to the shared generic
     * type. Polyline and Directions items return the same shared holder each time, updated with
     * the newest item.
     */
    @Suppress("UNCHECKED_CAST")
    override fun onCreateViewHolder(
        mapView: MapView,
        item: TrackElement,
        viewType: Int
    ): OsmTrackViewHolder<TrackElement> = when (item) {
        is TrackElement.Marker.StartFinish.Start -> {
            OsmTrackViewHolder.StartFinishMarker(
                mapView = mapView,
                iconDrawable = createStartDrawable()
            ).apply {
                // The holder is filled from the item before it joins the cluster.
                update(item)
                startFinishCluster.add(this)
            }
        }

        is TrackElement.Marker.StartFinish.Finish -> {
            OsmTrackViewHolder.StartFinishMarker(
                mapView = mapView,
                iconDrawable = createFinishDrawable()
            ).apply {
                update(item)
                startFinishCluster.add(this)
            }
        }

        is TrackElement.Marker.ParkingStop.Parking -> {
            // isParking = true is what onDeleteViewHolder later checks to pick parkingCluster over
            // stopCluster.
            OsmTrackViewHolder.ParkingStopMarker(
                mapView = mapView,
                iconDrawable = createParkingDrawable(),
                isParking = true
            ).apply {
                update(item)
                parkingCluster.add(this)
            }
        }

        is TrackElement.Marker.ParkingStop.Stop -> {
            OsmTrackViewHolder.ParkingStopMarker(
                mapView = mapView,
                iconDrawable = createStopDrawable(),
                isParking = false
            ).apply {
                update(item)
                stopCluster.add(this)
            }
        }

        is TrackElement.Marker.Fuel.Refill -> {
            // Refill and drain markers share fuelCluster and differ only in icon, so one fuel flag
            // shows or hides both.
            OsmTrackViewHolder.FuelMarker(
                mapView = mapView,
                iconDrawable = createFuelRefillDrawable()
            ).apply {
                update(item)
                fuelCluster.add(this)
            }
        }

        is TrackElement.Marker.Fuel.Drain -> {
            OsmTrackViewHolder.FuelMarker(
                mapView = mapView,
                iconDrawable = createFuelDrainDrawable()
            ).apply {
                update(item)
                fuelCluster.add(this)
            }
        }

        is TrackElement.Polyline -> trackCluster.also { it.update(item) }

        is TrackElement.Directions -> directionCluster.also { it.update(item) }
    } as OsmTrackViewHolder<TrackElement>

    /**
     * Markers leave their cluster. The shared track and direction holders stay on the map and are
     * only emptied, since later items reuse them.
     */
    override fun onDeleteViewHolder(
        mapView: MapView,
        mapObject: OsmTrackViewHolder<TrackElement>
    ) = when (mapObject) {
        is OsmTrackViewHolder.StartFinishMarker -> startFinishCluster.remove(mapObject)

        is OsmTrackViewHolder.ParkingStopMarker ->
            if (mapObject.isParking) parkingCluster.remove(mapObject)
            else stopCluster.remove(mapObject)

        is OsmTrackViewHolder.FuelMarker -> fuelCluster.remove(mapObject)

        is OsmTrackViewHolder.Track -> trackCluster.setPoints(emptyList())

        is OsmTrackViewHolder.Direction -> directionCluster.delegate.setupItems(emptyList())
    }.let { }

    /**
     * Each field is assigned before its overlay is touched, so an overlay that is built later
     * reads the new value. Each runCatching swallows a failure on one overlay so the remaining
     * settings are still applied.
     */
    fun switchParams(
        parkingEnabled: Boolean,
        stopEnabled: Boolean,
        fuelEnabled: Boolean,
        trackParams: TrackLineParams,
        directionEnabled: Boolean
    ) {
        this.parkingEnabled = parkingEnabled
        runCatching { parkingCluster.setEnabled(parkingEnabled) }
        this.stopEnabled = stopEnabled
        runCatching { stopCluster.setEnabled(stopEnabled) }
        this.fuelEnabled = fuelEnabled
        runCatching { fuelCluster.setEnabled(fuelEnabled) }
        this.trackParams = trackParams
        runCatching { trackCluster.updateParams(trackParams) }
        this.directionEnabled = directionEnabled
        runCatching {
            directionCluster.delegate.apply {
                setEnabled(directionEnabled)
                // The arrow icon is rebuilt because its tint comes from trackParams.color, which
                // is why trackParams is assigned above this step.
                setItemIcon(createDirectionDrawable())
            }
        }
        // Makes the map redraw so the new visibility and line settings show at once.
        runCatching { map.invalidate() }
    }

    /**
     * Failures are swallowed, so removing an overlay that is already gone does not throw.
     */
    private fun removeCluster(map: MapView, cluster: Overlay) {
        runCatching { map.overlays.remove(cluster) }
    }

    private fun createParkingCluster(
        map: MapView,
        enabled: Boolean
    ): OsmParkingMarkersClusterer {
        // Added to the map first, then enabled or disabled, so a disabled cluster still owns its
        // overlay slot and can be switched on later.
        return OsmParkingMarkersClusterer().also {
            map.overlays.add(it)
            it.setEnabled(enabled)
        }
    }

    private fun createStartDrawable(): Drawable = createDrawable(R.drawable.ic_start_selector)

    private fun createFinishDrawable(): Drawable = createDrawable(R.drawable.ic_finish_selector)

    private fun createParkingDrawable(): Drawable = createDrawable(R.drawable.ic_parking_selector)

    private fun createStopDrawable(): Drawable = createDrawable(R.drawable.ic_stop_selector)

    private fun createFuelRefillDrawable(): Drawable =
        createDrawable(R.drawable.ic_refill_selector)

    private fun createFuelDrainDrawable(): Drawable =
        createDrawable(R.drawable.ic_drain_selector)

    /**
     * Tints the arrow with the current track colour so the arrows match the line, then wraps the
     * bitmap for use as a marker icon.
     */
    private fun createDirectionDrawable(): Drawable {
        val directionArrow = createDrawable(R.drawable.ic_arrow_direction).toDirectionBitmap(
            trackParams.color
        )

        return BitmapDrawable(context.resources, directionArrow)
    }
}
