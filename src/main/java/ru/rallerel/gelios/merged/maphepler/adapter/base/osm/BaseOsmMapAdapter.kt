/*
 * Base for OSM marker adapters. UI work defaults to Dispatchers.Main.immediate and computation to
 * Dispatchers.Default, and helpers load drawable resources as icons.
 */
package ru.rallerel.gelios.merged.maphepler.adapter.base.osm

import android.graphics.drawable.Drawable
import androidx.annotation.DrawableRes
import androidx.core.content.ContextCompat
import io.github.pelrato.maphelper.map.adapter.MapAdapter
import io.github.pelrato.maphelper.map.adapter.MapAdapterLifecycleObserverDelegate
import io.github.pelrato.maphelper.map.adapter.MapDiffUtil
import io.github.pelrato.maphelper.map.adapter.lifecycleAware
import io.github.pelrato.maphelper.openstreetmaps.map.OsmMapAdapter
import kotlinx.coroutines.CoroutineDispatcher
import kotlinx.coroutines.Dispatchers
import org.osmdroid.views.MapView as OsmMapView

abstract class BaseOsmMapAdapter<Data, ViewHolder : MapAdapter.MapViewHolder<Data>>(
  diffUtilCallback: MapDiffUtil.Callback<Data>,
  uiDispatcher: CoroutineDispatcher = Dispatchers.Main.immediate,
  computationDispatcher: CoroutineDispatcher = Dispatchers.Default,
) : OsmMapAdapter<Data, ViewHolder>(diffUtilCallback, uiDispatcher, computationDispatcher) {

  /**
   * Wraps icon creation in the library's lifecycleAware delegate, whose factory calls
   * createDrawable with the given resource.
   */
  protected fun iconLifecycleAware(@DrawableRes imageRes: Int): MapAdapterLifecycleObserverDelegate<Drawable, OsmMapView, MapAdapter<OsmMapView, *, *>> {
    return lifecycleAware {
      createDrawable(imageRes)
    }
  }

  protected fun createDrawable(@DrawableRes imageRes: Int): Drawable {
    // The !! makes a null result from getDrawable throw a NullPointerException instead of
    // returning null.
    return ContextCompat.getDrawable(context, imageRes)!!
  }
}
