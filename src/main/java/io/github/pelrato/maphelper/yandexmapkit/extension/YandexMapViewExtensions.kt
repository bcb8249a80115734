/*
 * Ties a MapKit map view to Android lifecycles. The observer registered by initialize drives
 * MapKit and the view through lifecycle events. attachAdapter connects the adapter at once and
 * adds an observer to the view tree's lifecycle owner; when that owner is destroyed, the observer
 * removes itself and detaches the adapter. The location layer is built on the view's map window,
 * so MapKitFactory must already be initialized.
 */
package io.github.pelrato.maphelper.yandexmapkit.extension

import androidx.lifecycle.DefaultLifecycleObserver
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.findViewTreeLifecycleOwner

import com.yandex.mapkit.MapKitFactory
import com.yandex.mapkit.mapview.MapView
import com.yandex.mapkit.user_location.UserLocationLayer

import io.github.pelrato.maphelper.map.adapter.MapAdapter
import io.github.pelrato.maphelper.yandexmapkit.map.YandexMapAdapter
import io.github.pelrato.maphelper.yandexmapkit.map.YandexMapViewLifecycleObserver

fun MapView.initialize(lifecycle: Lifecycle) {
    lifecycle.addObserver(YandexMapViewLifecycleObserver(mapView = this))
}

fun <Data, ViewHolder : MapAdapter.MapViewHolder<Data>> MapView.attachAdapter(
    adapter: YandexMapAdapter<Data, ViewHolder>
) {
    // The adapter is connected right away, before any owner lookup; if no owner is found below,
    // nothing here ever detaches it.
    adapter.onAttachedToMapView(mapView = this)

    // Only onDestroy acts; the other overrides just call the default no-op methods.
    val observer = object : DefaultLifecycleObserver {
        override fun onCreate(owner: LifecycleOwner) {
            super.onCreate(owner)
        }

        override fun onStart(owner: LifecycleOwner) {
            super.onStart(owner)
        }

        override fun onResume(owner: LifecycleOwner) {
            super.onResume(owner)
        }

        override fun onPause(owner: LifecycleOwner) {
            super.onPause(owner)
        }

        override fun onStop(owner: LifecycleOwner) {
            super.onStop(owner)
        }

        override fun onDestroy(owner: LifecycleOwner) {
            // Unregisters first, so the destroyed lifecycle no longer holds this observer, which
            // captures both the adapter and the view.
            owner.lifecycle.removeObserver(this)

            adapter.onDetachedFromMapView(mapView = this@attachAdapter)
        }
    }

    // findViewTreeLifecycleOwner returns null when the view is not yet in a tree with an owner;
    // then no observer is added.
    findViewTreeLifecycleOwner()?.lifecycle?.addObserver(observer)
}

fun MapView.createMyLocationOverlay(): UserLocationLayer {
    return MapKitFactory.getInstance().createUserLocationLayer(mapWindow)
}
