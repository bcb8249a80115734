/*
 * Gives any map adapter a shortcut for a property delegate that builds its value from the attached
 * map view and hands it to onDestroy when the view detaches.
 */
package io.github.pelrato.maphelper.map.adapter

inline fun <reified T, MapView> MapAdapter<MapView, *, *>.lifecycleAware(
    noinline onDestroy: (MapView, T) -> Unit = { _, _ -> },
    noinline onCreate: (MapView) -> T,
): MapAdapterLifecycleObserverDelegate<T, MapView, MapAdapter<MapView, *, *>> =
    MapAdapterLifecycleObserverDelegate(this,onDestroy, onCreate)
