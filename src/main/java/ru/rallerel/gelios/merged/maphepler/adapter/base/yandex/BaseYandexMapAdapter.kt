package ru.rallerel.gelios.merged.maphepler.adapter.base.yandex

import androidx.core.content.ContextCompat
import androidx.core.graphics.drawable.toBitmap

import com.yandex.mapkit.mapview.MapView
import com.yandex.runtime.image.ImageProvider

import io.github.pelrato.maphelper.map.adapter.MapAdapter
import io.github.pelrato.maphelper.map.adapter.MapDiffUtil
import io.github.pelrato.maphelper.map.adapter.MapAdapterLifecycleObserverDelegate
import io.github.pelrato.maphelper.map.adapter.lifecycleAware
import io.github.pelrato.maphelper.yandexmapkit.map.YandexMapAdapter

import kotlinx.coroutines.CoroutineDispatcher
import kotlinx.coroutines.Dispatchers

import ru.rallerel.gelios.merged.maphepler.marker.yandex.YandexIconPin

/**
 * Base adapter for creating map markers.
 *
 * This adapter extends [YandexMapAdapter] and provides functionality for creating
 * icon pins based on the provided drawable resources.
 *
 * @param diffUtilCallback Callback interface for comparing data items in the adapter.
 * @param uiDispatcher Coroutine dispatcher for UI thread operations (default is
 * [Dispatchers.Main.immediate]).
 * @param computationDispatcher Coroutine dispatcher for computation-related operations (default is
 * [Dispatchers.Default]).
 */
abstract class BaseYandexMapAdapter<Data, ViewHolder : MapAdapter.MapViewHolder<Data>>(
    diffUtilCallback: MapDiffUtil.Callback<Data>,
    uiDispatcher: CoroutineDispatcher = Dispatchers.Main.immediate,
    computationDispatcher: CoroutineDispatcher = Dispatchers.Default,
) : YandexMapAdapter<Data, ViewHolder>(diffUtilCallback, uiDispatcher, computationDispatcher) {

    /**
     * Associates lifecycle-aware logic with a custom icon pin that uses the same image
     * for the focused and unfocused marker states.
     *
     * @param iconRes The resource ID of the drawable representing the marker icon.
     * @return A lifecycle-aware [MapAdapterLifecycleObserverDelegate] that manages an icon pin.
     */
    protected open fun iconPinLifecycleAware(
        iconRes: Int,
    ): MapAdapterLifecycleObserverDelegate<YandexIconPin, MapView, MapAdapter<MapView, *, *>> {
        // Each call builds its own bitmap and ImageProvider, so pins made from the same iconRes do
        // not share them.
        return lifecycleAware {
            // The !! throws a NullPointerException when ContextCompat.getDrawable returns null, so
            // iconRes must resolve to a drawable.
            ContextCompat.getDrawable(context, iconRes)!!
                .toBitmap()
                .let { bitmap ->
                    val iconProvider = ImageProvider.fromBitmap(bitmap)
                    // One ImageProvider serves both states, so toggling focus does not change the
                    // marker's look. toBitmap uses the drawable's intrinsic size.
                    return@lifecycleAware YandexIconPin(iconProvider, iconProvider)
                }
        }
    }
}
