/*
 * Configures an osmdroid map view when the lifecycle owner is created, and reads the view from
 * mapViewRef at each call.
 */
package io.github.pelrato.maphelper.openstreetmaps.map

import androidx.lifecycle.LifecycleOwner

import io.github.pelrato.maphelper.map.lifecycle.MapViewLifecycleObserver

import org.osmdroid.views.CustomZoomButtonsController
import org.osmdroid.views.MapView

/**
 * При создании включает мультитач и скрывает кнопки зума у [MapView].
 */
class OsmMapViewLifecycleObserver(mapView: MapView) : MapViewLifecycleObserver<MapView>(mapView){

    override fun onCreate(owner: LifecycleOwner) {
        // If the reference yields null, the call is skipped instead of failing.
        mapViewRef.get()?.setMultiTouchControls(true)

        mapViewRef.get()?.zoomController?.setVisibility(CustomZoomButtonsController.Visibility.NEVER)
    }
}
