/*
 * Shows a list of UnitModel items as placemarks in one clusterized Yandex collection, with one
 * view holder per unit. The base adapter, given UnitModelDiffUtil, drives the create, update and
 * delete hooks. Create and delete mark the clustering stale, and invalidateMap then reclusters
 * once. All markers share one tap listener, which tracks a single focused holder by weak reference
 * and reports the tapped unit to onUnitClick.
 */
package ru.rallerel.gelios.merged.maphepler.adapter.units.yandex

import com.yandex.mapkit.map.BaseMapObjectCollection
import com.yandex.mapkit.map.ClusterListener
import com.yandex.mapkit.map.MapObjectTapListener
import com.yandex.mapkit.mapview.MapView
import com.yandex.runtime.ui_view.ViewProvider
import io.github.pelrato.maphelper.map.adapter.lifecycleAware
import ru.rallerel.gelios.merged.maphepler.R
import ru.rallerel.gelios.merged.maphepler.adapter.base.yandex.BaseYandexMapAdapter
import ru.rallerel.gelios.merged.maphepler.adapter.units.UnitModelDiffUtil
import ru.rallerel.gelios.merged.maphepler.adapter.units.model.UnitConfig
import ru.rallerel.gelios.merged.maphepler.marker.yandex.YandexIconPin
import ru.rallerel.gelios_core.mvp.model.entity.UnitModel
import java.lang.ref.WeakReference

class YandexUnitMarkerAdapter(
    private val unitConfig: UnitConfig,
    private val onUnitClick: (UnitModel) -> Unit
) : BaseYandexMapAdapter<UnitModel, YandexUnitMarkerViewHolder>(diffUtilCallback = UnitModelDiffUtil()) {

    /**
     * Set only when placemarks are added or removed, not on update, so reclustering happens just
     * when the set of points changed.
     */
    private var requiresInvalidate = false

    /**
     * The second lambda builds the collection with clusterCallback as its cluster listener. The
     * first removes it from the map, with runCatching swallowing any failure of that removal.
     */
    private val cluster: BaseMapObjectCollection by lifecycleAware(
        { mapView: MapView, cluster: BaseMapObjectCollection ->
            runCatching {
                mapView.mapWindow.map.mapObjects.remove(cluster)
            }
        },
        { mapView: MapView -> mapView.mapWindow.map.mapObjects.addClusterizedPlacemarkCollection(clusterCallback) }
    )

    private val iconPin: YandexIconPin by iconPinLifecycleAware(R.drawable.marker_transparent)

    /**
     * Weak, so a deleted holder isn't kept alive here; an empty reference means no unit is
     * focused.
     */
    private var focusedViewHolder: WeakReference<YandexUnitMarkerViewHolder?> = WeakReference(null)

    private val yandexMapListener = MapObjectTapListener { mapObject, _ ->
        val holder = mapObject.userData as? YandexUnitMarkerViewHolder ?: return@MapObjectTapListener false
        holder.internalListener()
        val lastFocused = focusedViewHolder.get()
        // Only a different previous holder is unfocused; tapping the same marker again leaves it
        // alone here.
        if (lastFocused != holder) {
            lastFocused?.focused = false
        }
        focusedViewHolder = WeakReference(holder)
        // Both branches return true: with no related unit the callback is skipped, but the tap
        // still counts as handled.
        holder.relatedObject?.let(onUnitClick) ?: return@MapObjectTapListener true
        true
    }

    private val clusterView: YandexUnitClusterCustomView by lifecycleAware { _: MapView ->
        YandexUnitClusterCustomView(context)
    }

    /**
     * One clusterView is shared by all clusters, and its count is written just before each
     * setView; for example, a cluster of 5 placemarks shows "5".
     */
    private val clusterCallback = ClusterListener { cluster ->
        with(clusterView) {
            binding.tvCount.text = "${cluster.placemarks.count()}"
            cluster.appearance.setView(ViewProvider(clusterView))
        }
    }

    override fun onDetachedFromMapView(mapView: MapView) {
        // Dropped before the base detach, so no holder from the old map stays focused.
        focusedViewHolder.clear()
        super.onDetachedFromMapView(mapView)
    }

    override fun onCreateViewHolder(
        mapView: MapView,
        item: UnitModel,
        viewType: Int
    ): YandexUnitMarkerViewHolder {
        // Focus follows unit id, not holder identity. If the focused holder's unit has id 7, a new
        // holder for id 7 starts focused; with no focused holder the result is false.
        return YandexUnitMarkerViewHolder(
            unitConfig = unitConfig,
            markerView = YandexUnitMarkerCustomView(context),
            iconPin = iconPin,
            yandexMapListener = yandexMapListener,
            cluster = cluster
        ).also { newHolder ->
            newHolder.update(
                item = item,
                focused = focusedViewHolder.get()?.relatedObject?.id?.equals(item.id) ?: false
            )
            requiresInvalidate = true
        }
    }

    override fun onUpdateViewHolder(
        mapView: MapView,
        mapObject: YandexUnitMarkerViewHolder,
        dataItem: UnitModel
    ) {
        // Uses the same id check as creation, so focus survives data updates for the focused unit.
        mapObject.update(
            item = dataItem,
            focused = focusedViewHolder.get()?.relatedObject?.id?.equals(dataItem.id) ?: false
        )
    }

    override fun onDeleteViewHolder(mapView: MapView, mapObject: YandexUnitMarkerViewHolder) {
        // The holder is torn down before flagging, so the next invalidateMap reclusters without
        // it.
        mapObject.destroyViewHolder()
        requiresInvalidate = true
    }

    override fun invalidateMap(mapView: MapView) {
        if (requiresInvalidate) {
            // Cleared first, so repeated calls with no change in between do nothing.
            requiresInvalidate = false
            // Radius 100.0 and minimum zoom 12 are passed on; the call acts only on a clusterized
            // collection.
            cluster.invalidateIfCluster(100.0, 12)
        }
    }
}
