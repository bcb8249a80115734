/*
 * Forwards lifecycle events to MapKit and to the held map view. On create, MapKitFactory is
 * initialized with the view's context; start and stop go to both.
 */
package io.github.pelrato.maphelper.yandexmapkit.map

import androidx.lifecycle.LifecycleOwner

import com.yandex.mapkit.MapKitFactory
import com.yandex.mapkit.mapview.MapView

import io.github.pelrato.maphelper.map.lifecycle.MapViewLifecycleObserver

class YandexMapViewLifecycleObserver(
    mapView: MapView
) : MapViewLifecycleObserver<MapView>(mapView) {

    override fun onCreate(owner: LifecycleOwner) {
        // If the view reference is already cleared, MapKit is not initialized.
        mapViewRef.get()?.context?.let { context -> MapKitFactory.initialize(context) } ?: return
    }

    override fun onStart(owner: LifecycleOwner) {
        MapKitFactory.getInstance().onStart()
        mapViewRef.get()?.onStart()
    }

    /**
     * Stop mirrors start: the view stops first, then MapKit.
     */
    override fun onStop(owner: LifecycleOwner) {
        mapViewRef.get()?.onStop()
        MapKitFactory.getInstance().onStop()
    }
}
