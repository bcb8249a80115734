/*
 * Keeps one marker adapter per map engine and sends the current item list only to the adapter of
 * the visible map. Subclasses supply both adapters. initialize attaches them to their views,
 * changeVisibleMap switches the target and resubmits the list, and destroy releases both adapters.
 */
package ru.rallerel.gelios.merged.maphepler.adapter.base

import android.content.Context
import io.github.pelrato.maphelper.map.adapter.MapAdapter
import io.github.pelrato.maphelper.openstreetmaps.extension.attachAdapter
import io.github.pelrato.maphelper.openstreetmaps.map.OsmMapAdapter
import io.github.pelrato.maphelper.yandexmapkit.extension.attachAdapter
import io.github.pelrato.maphelper.yandexmapkit.map.YandexMapAdapter
import org.osmdroid.views.MapView as OsmMapView
import com.yandex.mapkit.mapview.MapView as YandexMapView
import ru.rallerel.gelios.merged.maphepler.MapType

abstract class MergedMarkerAdapter<
  Data,
  OsmViewHolder : MapAdapter.MapViewHolder<Data>,
  YandexViewHolder : MapAdapter.MapViewHolder<Data>,
>(
  private val osmMapView: OsmMapView,
  private val yandexMapView: YandexMapView,
) {

  protected val context: Context = osmMapView.context.applicationContext

  protected abstract val osmMapAdapter: OsmMapAdapter<Data, OsmViewHolder>

  protected abstract val yandexMapAdapter: YandexMapAdapter<Data, YandexViewHolder>

  protected var visibleMapType = MapType.OSM
    private set

  /**
   * Holds the last submitted list, so a map switch can replay it to the newly visible adapter.
   */
  protected var items: List<Data> = listOf()

  fun initialize() {
    osmMapView.attachAdapter(osmMapAdapter)
    yandexMapView.attachAdapter(yandexMapAdapter)
  }

  open fun destroy() {
    osmMapAdapter.destroy()
    yandexMapAdapter.destroy()
  }

  open fun changeVisibleMap(type: MapType) {
    // The adapter that is now hidden is not cleared and keeps whatever it last received.
    visibleMapType = type
    submitList(items)
  }

  open fun submitList(items: List<Data>) {
    // Copies the list, so later changes to the caller's list do not reach the adapters.
    this.items = items.toList()
    when (visibleMapType) {
      MapType.OSM -> osmMapAdapter.submitList(this.items)
      MapType.YANDEX -> yandexMapAdapter.submitList(this.items)
    }
  }
}
