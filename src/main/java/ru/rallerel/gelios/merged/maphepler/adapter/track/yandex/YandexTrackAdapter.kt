/*
 * Draws a track on a Yandex MapKit map by turning each TrackElement into a view holder that lives
 * in a map object collection chosen by the element's kind. Start, finish, parking, stop and fuel
 * items each get a fresh marker holder, while the polyline and the direction arrows reuse one
 * shared holder each, which is refilled on update and cleared on delete. Pins, collections and the
 * shared holders are built lazily through lifecycleAware delegates tied to the map view, and
 * collections are removed from the map on destroy. One tap listener serves every placemark and
 * keeps the focused marker in a weak reference, and switchParams changes visibility and line style
 * on the live objects.
 */
package ru.rallerel.gelios.merged.maphepler.adapter.track.yandex

import androidx.annotation.DrawableRes
import androidx.core.content.ContextCompat
import androidx.core.graphics.drawable.toBitmap

import com.yandex.mapkit.map.MapObject
import com.yandex.mapkit.map.MapObjectCollection
import com.yandex.mapkit.map.MapObjectTapListener
import com.yandex.mapkit.mapview.MapView
import com.yandex.runtime.image.ImageProvider

import io.github.pelrato.maphelper.map.adapter.MapAdapter
import io.github.pelrato.maphelper.map.adapter.MapAdapterLifecycleObserverDelegate
import io.github.pelrato.maphelper.map.adapter.lifecycleAware

import java.lang.ref.WeakReference

import ru.rallerel.gelios.merged.maphepler.R
import ru.rallerel.gelios.merged.maphepler.toDirectionBitmap
import ru.rallerel.gelios.merged.maphepler.adapter.base.yandex.BaseYandexMapAdapter
import ru.rallerel.gelios.merged.maphepler.adapter.track.TrackElementDiffUtil
import ru.rallerel.gelios.merged.maphepler.adapter.track.model.TrackElement
import ru.rallerel.gelios.merged.maphepler.adapter.track.model.TrackLineParams
import ru.rallerel.gelios.merged.maphepler.marker.yandex.YandexIconPin

/**
 * The flags and trackParams are mutable because switchParams rewrites them; the lazy builders
 * below read them when they run, so an object built after a switch starts with the latest value.
 */
@Suppress("LongParameterList")
class YandexTrackAdapter(
    private var parkingEnabled: Boolean,
    private var stopEnabled: Boolean,
    private var fuelEnabled: Boolean,
    private var trackParams: TrackLineParams,
    private val directionMaxAngle: Int,
    private var directionEnabled: Boolean
) : BaseYandexMapAdapter<TrackElement, YandexTrackViewHolder<TrackElement>>(
    diffUtilCallback = TrackElementDiffUtil()
) {

    /**
     * Starts empty, and being weak it does not keep a removed holder alive; a cleared reference
     * simply reads as "nothing focused".
     */
    private var focusedViewHolder = WeakReference<YandexTrackViewHolder<TrackElement>>(null)

    /**
     * Marker holders own their placemark and destroy it, but the track and direction holders are
     * shared across updates, so only their points are cleared and the map objects stay for the
     * next update.
     */
    override fun onDeleteViewHolder(mapView: MapView, mapObject: YandexTrackViewHolder<TrackElement>) {
        when (mapObject) {
            is YandexTrackViewHolder.StartFinishMarker -> mapObject.destroyViewHolder()
            is YandexTrackViewHolder.ParkingStopMarker -> mapObject.destroyViewHolder()
            is YandexTrackViewHolder.FuelMarker -> mapObject.destroyViewHolder()
            is YandexTrackViewHolder.Track -> {
                trackCluster.clearPoints()
            }
            is YandexTrackViewHolder.Direction -> {
                directionCluster.clearPoints()
            }
        }
    }

    /**
     * The holder is recovered from the tapped object's userData; anything that is not a holder
     * becomes null. Returning true consumes the tap, false lets it pass on.
     */
    private val yandexMapListener: MapObjectTapListener = MapObjectTapListener { mapObject, _ ->
        val holder = mapObject.userData as? YandexTrackViewHolder<TrackElement>

        when (holder) {
            is YandexTrackViewHolder.StartFinishMarker -> {
                // The holder's own listener runs first, then the previously focused holder is set
                // unfocused unless it is this same holder tapped again, and finally this holder is
                // remembered as focused.
                holder.internalListener.invoke()

                (focusedViewHolder.get())
                    .takeUnless { oldHolder -> oldHolder == holder }
                    ?.setAsFocused(false)

                focusedViewHolder = WeakReference(holder)
                true
            }

            is YandexTrackViewHolder.ParkingStopMarker -> {
                holder.internalListener.invoke()

                (focusedViewHolder.get())
                    .takeUnless { oldHolder -> oldHolder == holder }
                    ?.setAsFocused(false)

                focusedViewHolder = WeakReference(holder)
                true
            }

            is YandexTrackViewHolder.FuelMarker -> {
                holder.internalListener.invoke()

                (focusedViewHolder.get())
                    .takeUnless { oldHolder -> oldHolder == holder }
                    ?.setAsFocused(false)

                focusedViewHolder = WeakReference(holder)
                true
            }

            is YandexTrackViewHolder.Track -> {
                // The line and the direction arrows never take focus, so their taps are not
                // consumed.
                false
            }

            is YandexTrackViewHolder.Direction -> {
                false
            }

            null -> {
                false
            }
        }
    }

    /**
     * Each marker kind has its own pin, built from a selector drawable by iconPinLifecycleAware
     * below.
     */
    private val startIconPin: YandexIconPin by iconPinLifecycleAware(
        iconRes = R.drawable.ic_start_selector
    )

    private val finishIconPin: YandexIconPin by iconPinLifecycleAware(
        iconRes = R.drawable.ic_finish_selector
    )

    private val parkingPin: YandexIconPin by iconPinLifecycleAware(
        iconRes = R.drawable.ic_parking_selector
    )

    private val stopPin: YandexIconPin by iconPinLifecycleAware(
        iconRes = R.drawable.ic_stop_selector
    )

    private val fuelRefillPin: YandexIconPin by iconPinLifecycleAware(
        iconRes = R.drawable.ic_refill_selector
    )

    private val fuelDrainPin: YandexIconPin by iconPinLifecycleAware(
        iconRes = R.drawable.ic_drain_selector
    )

    /**
     * The arrow is tinted with the track colour at build time, and the same bitmap serves both
     * states, so focus does not change how an arrow looks.
     */
    private val directionPin: YandexIconPin by lifecycleAware {
        val directionDrawable = ContextCompat.getDrawable(context, R.drawable.ic_arrow_direction)!!
        val bitmap = directionDrawable.toDirectionBitmap(trackParams.color)
        val iconProvider = ImageProvider.fromBitmap(bitmap)
        val iconFocusedProvider = ImageProvider.fromBitmap(bitmap)
        YandexIconPin(iconProvider, iconFocusedProvider)
    }

    /**
     * Start and finish markers are always visible; the other marker collections take their
     * visibility from the matching flag when they are built.
     */
    private val startFinishCluster: MapObjectCollection by lifecycleAware(
        onDestroy = ::removeCluster
    ) { mapView ->
        createCluster(mapView, true)
    }

    private val parkingCluster: MapObjectCollection by lifecycleAware(
        onDestroy = ::removeCluster
    ) { mapView ->
        createCluster(mapView, parkingEnabled)
    }

    private val stopCluster: MapObjectCollection by lifecycleAware(
        onDestroy = ::removeCluster
    ) { mapView ->
        createCluster(mapView, stopEnabled)
    }

    private val fuelCluster: MapObjectCollection by lifecycleAware(
        onDestroy = ::removeCluster
    ) { mapView ->
        createCluster(mapView, fuelEnabled)
    }

    /**
     * A single polyline is added for the whole track; on destroy the wrapped polyline, not the
     * holder, is removed from the map.
     */
    private val trackCluster: YandexTrackViewHolder.Track by lifecycleAware(
        onDestroy = { mapView, cluster -> removeCluster(mapView, cluster.delegate) }
    ) { mapView ->
        YandexTrackViewHolder.Track(
            mapView.mapWindow.map.mapObjects.addPolyline()
        ).apply { updateParams(trackParams) }
    }

    /**
     * Arrows go into a clusterized placemark collection whose cluster callback does nothing, and
     * it starts visible only if directionEnabled is set.
     */
    private val directionCluster: YandexTrackViewHolder.Direction by lifecycleAware(
        onDestroy = ::removeCluster
    ) { mapView ->
        YandexTrackViewHolder.Direction(
            initialPin = directionPin,
            yandexMapListener = yandexMapListener,
            delegate = mapView.mapWindow.map.mapObjects.addClusterizedPlacemarkCollection {},
        ).apply { setVisible(directionEnabled) }
    }

    /**
     * Any exception from removal is swallowed so teardown of the other collections still runs.
     */
    private fun removeCluster(mapView: MapView, cluster: MapObject) {
        runCatching {
            mapView.mapWindow.map.mapObjects.remove(cluster)
        }
    }

    private fun createCluster(mapView: MapView, enabled: Boolean): MapObjectCollection =
        mapView.mapWindow.map.mapObjects.addCollection().also { collection ->
            collection.setVisible(enabled)
        }

    fun switchParams(
        parkingEnabled: Boolean,
        stopEnabled: Boolean,
        fuelEnabled: Boolean,
        trackParams: TrackLineParams,
        directionEnabled: Boolean
    ) {
        // Each field is stored before its collection is touched, and each touch is wrapped on its
        // own, so a failure in one step neither skips the rest nor loses the new value for an
        // object built later.
        this.parkingEnabled = parkingEnabled
        runCatching { parkingCluster.setVisible(parkingEnabled) }

        this.stopEnabled = stopEnabled
        runCatching { stopCluster.setVisible(stopEnabled) }

        this.fuelEnabled = fuelEnabled
        runCatching { fuelCluster.setVisible(fuelEnabled) }

        this.trackParams = trackParams
        runCatching { trackCluster.updateParams(trackParams) }

        this.directionEnabled = directionEnabled
        runCatching {
            directionCluster.apply {
                // The pin is assigned again so the arrow holder takes the pin from the delegate
                // after the switch.
                iconPin = directionPin
                delegate.setVisible(directionEnabled)
            }
        }
    }

    // Builds a pin from a selector drawable: the default state and the selected state as the focused icon.
    override fun iconPinLifecycleAware(
        @DrawableRes iconRes: Int
    ): MapAdapterLifecycleObserverDelegate<YandexIconPin, MapView, MapAdapter<MapView, *, *>> = lifecycleAware {
        // The non-null assertion throws if the resource cannot be loaded.
        val drawable = ContextCompat.getDrawable(context, iconRes)!!

        val iconProvider = ImageProvider.fromBitmap(drawable.toBitmap())

        drawable.state = intArrayOf(android.R.attr.state_selected)
        val iconFocusedProvider = ImageProvider.fromBitmap(drawable.toBitmap())

        YandexIconPin(iconProvider, iconFocusedProvider)
    }

    /**
     * Markers get a new holder each call, while Polyline and Directions return the shared holders
     * after loading the new item into them. The final cast is needed because the branches produce
     * holders with different type arguments.
     */
    @Suppress("UNCHECKED_CAST")
    override fun onCreateViewHolder(
        mapView: MapView,
        item: TrackElement,
        viewType: Int
    ): YandexTrackViewHolder<TrackElement> {

        return when (item) {
            is TrackElement.Marker.StartFinish.Start -> {
                val cluster = YandexTrackViewHolder.StartFinishMarker(
                    startIconPin,
                    yandexMapListener,
                    context,
                    startFinishCluster
                )
                // Focus survives re-creation by comparing the new item with the item of the
                // focused holder: if a focused Start marker is rebuilt from an equal item, it
                // comes back focused. With no focused holder the comparison is against null, so
                // the marker starts unfocused.
                val focusedItem = focusedViewHolder.get()?.fetchRelatedObject()

                cluster.update(item, item == focusedItem)

                cluster
            }

            is TrackElement.Marker.StartFinish.Finish -> {
                val cluster = YandexTrackViewHolder.StartFinishMarker(
                    finishIconPin,
                    yandexMapListener,
                    context,
                    startFinishCluster
                )
                val focusedItem = focusedViewHolder.get()?.fetchRelatedObject()

                cluster.update(item, item == focusedItem)

                cluster
            }

            is TrackElement.Marker.ParkingStop.Parking -> {
                // Parking and stop share one holder type; isParking tells them apart, and each
                // goes into its own collection so the two flags can hide them separately.
                val cluster = YandexTrackViewHolder.ParkingStopMarker(
                    parkingPin,
                    yandexMapListener,
                    context,
                    parkingCluster,
                    isParking = true
                )
                val focusedItem = focusedViewHolder.get()?.fetchRelatedObject()

                cluster.update(item, item == focusedItem)

                cluster
            }

            is TrackElement.Marker.ParkingStop.Stop -> {
                val cluster = YandexTrackViewHolder.ParkingStopMarker(
                    stopPin,
                    yandexMapListener,
                    context,
                    stopCluster,
                    isParking = false
                )
                val focusedItem = focusedViewHolder.get()?.fetchRelatedObject()

                cluster.update(item, item == focusedItem)

                cluster
            }

            is TrackElement.Marker.Fuel.Refill -> {
                // Refill and drain share fuelCluster, so fuelEnabled shows or hides both together;
                // only the pin differs.
                val cluster = YandexTrackViewHolder.FuelMarker(
                    fuelRefillPin,
                    yandexMapListener,
                    context,
                    fuelCluster
                )
                val focusedItem = focusedViewHolder.get()?.fetchRelatedObject()

                cluster.update(item, item == focusedItem)

                cluster
            }

            is TrackElement.Marker.Fuel.Drain -> {
                val cluster = YandexTrackViewHolder.FuelMarker(
                    fuelDrainPin,
                    yandexMapListener,
                    context,
                    fuelCluster
                )
                val focusedItem = focusedViewHolder.get()?.fetchRelatedObject()

                cluster.update(item, item == focusedItem)

                cluster
            }

            is TrackElement.Polyline -> trackCluster.also { cluster ->
                cluster.update(item)
            }

            is TrackElement.Directions -> directionCluster.also { cluster ->
                cluster.update(item)
            }
        } as YandexTrackViewHolder<TrackElement>
    }
}
