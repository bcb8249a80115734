/*
 * Callbacks for a map view being attached or detached; both do nothing unless overridden.
 */
package io.github.pelrato.maphelper.map.adapter

interface MapAdapterLifecycleObserver<MapView> {
    fun onAttachedToMapView(mapView: MapView) = Unit

    fun onDetachedFromMapView(mapView: MapView) = Unit
}
