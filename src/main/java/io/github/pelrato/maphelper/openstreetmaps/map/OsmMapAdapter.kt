/*
 * Binds MapAdapter to osmdroid's MapView. Redraws go through the view's own invalidation, and
 * subclasses get an application context taken from the map view.
 */
package io.github.pelrato.maphelper.openstreetmaps.map

import android.content.Context

import io.github.pelrato.maphelper.map.adapter.MapAdapter
import io.github.pelrato.maphelper.map.adapter.MapDiffUtil
import io.github.pelrato.maphelper.map.adapter.lifecycleAware

import kotlinx.coroutines.CoroutineDispatcher
import kotlinx.coroutines.Dispatchers

import org.osmdroid.views.MapView

abstract class OsmMapAdapter<Data, ViewHolder : MapAdapter.MapViewHolder<Data>>(
    diffUtilCallback: MapDiffUtil.Callback<Data>,
    uiDispatcher: CoroutineDispatcher = Dispatchers.Main.immediate,
    computationDispatcher: CoroutineDispatcher = Dispatchers.Default
) : MapAdapter<MapView, Data, ViewHolder>(diffUtilCallback, uiDispatcher, computationDispatcher) {

    /**
     * Resolved through lifecycleAware from the map view, using its application context rather than
     * the view's own.
     */
    protected val context: Context by lifecycleAware { mapView: MapView -> mapView.context.applicationContext }

    override fun invalidateMap(mapView: MapView) {
        mapView.invalidate()
    }

}
