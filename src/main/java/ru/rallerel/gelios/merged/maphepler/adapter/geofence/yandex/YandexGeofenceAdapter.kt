/*
 * Shows a list of GeozoneUi items on a Yandex map, one YandexGeofenceViewHolder per item, with
 * items compared by GeozoneUiDiffUtil. Each holder draws its shapes and marker into one shared map
 * object collection. That collection is added to the map by the second lambda of lifecycleAware
 * and removed by the first. A single tap listener, shared by all markers, sends taps on geofence
 * markers to the GeofenceCallback.
 */
package ru.rallerel.gelios.merged.maphepler.adapter.geofence.yandex

import com.yandex.mapkit.map.MapObjectTapListener
import com.yandex.mapkit.mapview.MapView

import io.github.pelrato.maphelper.map.adapter.lifecycleAware

import ru.rallerel.gelios.merged.maphepler.adapter.base.yandex.BaseYandexMapAdapter
import ru.rallerel.gelios.merged.maphepler.adapter.geofence.GeofenceCallback
import ru.rallerel.gelios.merged.maphepler.adapter.geofence.GeozoneUiDiffUtil
import ru.rallerel.gelios.merged.maphepler.adapter.geofence.model.GeozoneUi

class YandexGeofenceAdapter(
    private val geofenceCallback: GeofenceCallback
): BaseYandexMapAdapter<GeozoneUi, YandexGeofenceViewHolder>(GeozoneUiDiffUtil()){

    // Collection is removed from the map when the adapter's lifecycle ends
    private val geofenceCluster by lifecycleAware(
        { mapView, cluster ->
            runCatching {
                // Any exception thrown while removing the collection is caught and dropped, so
                // teardown goes on.
                mapView.mapWindow.map.mapObjects.remove(cluster)
            }
        },
        { map ->
            map.mapWindow.map.mapObjects.addCollection()
        }
    )

    /**
     * The holder is found through the marker's userData, which
     * YandexGeofenceViewHolder.updateMarker sets to itself. Returning true marks the tap as
     * handled even when relatedObject is null; taps on other objects return false.
     */
    private val yandexMapTapListener =
        MapObjectTapListener { mapObject, _ ->
            (mapObject.userData as? YandexGeofenceViewHolder)?.let { geofenceViewHolder ->
                geofenceViewHolder.relatedObject?.let { geofenceCallback.onGeofenceClicked(it) }
                true
            } ?: false
        }

    override fun onCreateViewHolder(
        mapView: MapView,
        item: GeozoneUi,
        viewType: Int
    ): YandexGeofenceViewHolder {
        // The holder is filled at once, so its map objects exist before the base adapter gets it.
        return YandexGeofenceViewHolder(mapView, yandexMapTapListener, geofenceCluster).apply {
            update(item)
        }
    }

    override fun onDeleteViewHolder(
        mapView: MapView,
        mapObject: YandexGeofenceViewHolder
    ) {
        mapObject.destroyViewHolder()
    }

    fun setNewGeofenceRadius(radius: Float) {
        // The predicate always matches, so the radius goes to whichever holder findViewHolder
        // returns; a null holder is skipped.
        findViewHolder({ true }) { viewHolder -> viewHolder?.setGeofenceRadius(radius) }
    }
}
