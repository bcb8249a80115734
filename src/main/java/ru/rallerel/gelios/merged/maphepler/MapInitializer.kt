/*
 * Sets up both map engines. init registers the Yandex key and the OSM setup for the application
 * context. initialize ties an OSM view and a Yandex view to the same Lifecycle through the
 * library's initialize extensions.
 */
package ru.rallerel.gelios.merged.maphepler

import android.content.Context
import androidx.lifecycle.Lifecycle
import io.github.pelrato.maphelper.openstreetmaps.OsmMapApplicationInitializer
import io.github.pelrato.maphelper.openstreetmaps.extension.initialize
import io.github.pelrato.maphelper.yandexmapkit.YandexMapApplicationInitializer
import io.github.pelrato.maphelper.yandexmapkit.extension.initialize
import org.osmdroid.views.MapView as OsmMapView
import com.yandex.mapkit.mapview.MapView as YandexMapView

object MapInitializer {

  fun init(context: Context, yandexApiKey: String) {
    YandexMapApplicationInitializer(yandexApiKey).initialize(context)
    OsmMapApplicationInitializer().initialize(context)
  }

  fun initialize(
    osmMapView: OsmMapView,
    yandexMapView: YandexMapView,
    lifecycle: Lifecycle,
  ) {
    osmMapView.initialize(lifecycle)
    yandexMapView.initialize(lifecycle)
  }
}
