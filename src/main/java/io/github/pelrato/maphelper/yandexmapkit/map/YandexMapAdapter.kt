/*
 * Specializes the generic map adapter for MapKit's MapView by passing through the diff callback
 * and both dispatchers. By default, UI work runs on the immediate main dispatcher and computation
 * runs on the default pool.
 */
package io.github.pelrato.maphelper.yandexmapkit.map

import android.content.Context

import com.yandex.mapkit.mapview.MapView

import io.github.pelrato.maphelper.map.adapter.MapAdapter
import io.github.pelrato.maphelper.map.adapter.MapDiffUtil
import io.github.pelrato.maphelper.map.adapter.lifecycleAware

import kotlinx.coroutines.CoroutineDispatcher
import kotlinx.coroutines.Dispatchers

abstract class YandexMapAdapter<Data, ViewHolder : MapAdapter.MapViewHolder<Data>> (
    diffUtilCallback: MapDiffUtil.Callback<Data>,
    uiDispatcher: CoroutineDispatcher = Dispatchers.Main.immediate,
    computationDispatcher: CoroutineDispatcher = Dispatchers.Default
) : MapAdapter<MapView, Data, ViewHolder>(
    diffUtilCallback = diffUtilCallback,
    uiDispatcher = uiDispatcher,
    computationDispatcher = computationDispatcher
) {

    /**
     * The context is derived from the attached map view through lifecycleAware. It takes the
     * application context rather than the view's own.
     */
    protected val context: Context by lifecycleAware { mapView ->
        mapView.context.applicationContext
    }

}
