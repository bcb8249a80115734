/*
 * Shows each unit as a map marker grouped by a clusterer overlay. For every unit the adapter
 * builds a view holder from shared drawables, fills it from the model and hands it to the
 * clusterer. When the unit goes away, the holder is taken back out of the clusterer. A tap on any
 * marker is resolved back to its UnitModel and passed to onUnitClick.
 */
package ru.rallerel.gelios.merged.maphepler.adapter.units.osm

import androidx.core.graphics.drawable.toBitmap

import io.github.pelrato.maphelper.map.adapter.lifecycleAware

import org.osmdroid.views.MapView
import org.osmdroid.views.overlay.Marker

import ru.rallerel.gelios.merged.maphepler.R
import ru.rallerel.gelios.merged.maphepler.adapter.base.osm.BaseOsmMapAdapter
import ru.rallerel.gelios.merged.maphepler.adapter.units.UnitModelDiffUtil
import ru.rallerel.gelios.merged.maphepler.adapter.units.model.UnitConfig
import ru.rallerel.gelios.merged.maphepler.cluster.osm.OsmUnitMarkersClusterer
import ru.rallerel.gelios_core.mvp.model.entity.UnitModel

class OsmUnitMarkerAdapter(
    private val unitConfig: UnitConfig,
    private val onUnitClick: (UnitModel) -> Unit
) : BaseOsmMapAdapter<UnitModel, OsmUnitMarkerViewHolder>(UnitModelDiffUtil()) {

    /**
     * Returning true consumes the tap. A marker with no UnitModel attached returns false and
     * leaves the event unconsumed.
     */
    private val onMarkerClickListener = Marker.OnMarkerClickListener { marker, _ ->
        val unit = marker.relatedObject as? UnitModel ?: return@OnMarkerClickListener false
        onUnitClick(unit)
        return@OnMarkerClickListener true
    }

    // Clusterer overlay is created per map view and removed from its overlays on teardown
    private val cluster by lifecycleAware(
        { mapView: MapView, cluster: OsmUnitMarkersClusterer -> mapView.overlays.remove(cluster) },
        { mapView: MapView ->
            val clusterIcon = createDrawable(R.drawable.marker_cluster)
            // The clusterer is added to the map overlays here, and the teardown lambda above
            // removes the same instance.
            OsmUnitMarkersClusterer(mapView.context).apply {
                setIcon(clusterIcon.toBitmap())
                mapView.overlays.add(this)
            }
        }
    )

    /**
     * Each view holder this adapter creates gets these four drawables, so they are shared rather
     * than built per marker.
     */
    private val defaultIcon by iconLifecycleAware(R.drawable.ic_default_car)
    private val pinIcon by iconLifecycleAware(R.drawable.ic_map_pin_selector)
    private val movingIcon by iconLifecycleAware(R.drawable.ic_map_moving_indicator)
    private val ignIcon by iconLifecycleAware(R.drawable.ic_map_pin_ignition_indicator)

    override fun onCreateViewHolder(mapView: MapView, item: UnitModel, viewType: Int): OsmUnitMarkerViewHolder {
        return OsmUnitMarkerViewHolder(
            defaultIcon = defaultIcon,
            pinIcon = pinIcon,
            movingIcon = movingIcon,
            ignIcon = ignIcon,
            unitConfig = unitConfig,
            onMarkerClickListener = onMarkerClickListener,
            mapView = mapView
        ).also { holder ->
            holder.update(item)
            // The holder is updated before it is added, so the clusterer gets it with its position
            // and title already set.
            cluster.add(holder)
        }
    }

    /**
     * The clusterer regroups only on a zoom change unless told, so added, moved or removed units
     * show at once.
     */
    override fun invalidateMap(mapView: MapView) {
        cluster.invalidate()
        super.invalidateMap(mapView)
    }

    /**
     * The clusterer is the only container this adapter puts a holder into, so removing it there is
     * the whole deletion.
     */
    override fun onDeleteViewHolder(mapView: MapView, mapObject: OsmUnitMarkerViewHolder) {
        cluster.remove(mapObject)
    }
}
