/*
 * Provides a read-only property whose value is built lazily from the adapter's attached map view
 * and torn down when that view detaches. The init block registers an observer on the adapter that
 * records the view on attach. getValue returns the cached item or builds one with onCreate. On
 * detach the observer clears the view and item, then passes the item to onDestroy, so the next
 * read after a later attach builds a new one.
 */
package io.github.pelrato.maphelper.map.adapter

import kotlin.properties.ReadOnlyProperty
import kotlin.reflect.KProperty

class MapAdapterLifecycleObserverDelegate<T, MapView, Adapter : MapAdapter<MapView, *, *>>(
    adapter: Adapter,
    private val onDestroy: (MapView, T) -> Unit = { _, _ -> },
    private val onCreate: (MapView) -> T,
) : ReadOnlyProperty<Adapter, T> {

    private var mapView: MapView? = null
    private var item: T? = null

    init {
        adapter.addObserver(
            object : MapAdapterLifecycleObserver<MapView> {
                override fun onAttachedToMapView(mapView: MapView) {
                    this@MapAdapterLifecycleObserverDelegate.mapView = mapView
                }

                override fun onDetachedFromMapView(mapView: MapView) {
                    this@MapAdapterLifecycleObserverDelegate.mapView = null
                    // onDestroy runs only if an item was actually created during this attachment.
                    val item = this@MapAdapterLifecycleObserverDelegate.item ?: return
                    this@MapAdapterLifecycleObserverDelegate.item = null
                    onDestroy(mapView, item)
                }
            }
        )
    }

    override fun getValue(thisRef: Adapter, property: KProperty<*>): T {
        return item ?: createItem()
    }

    private fun createItem(): T {
        // Fails with IllegalStateException whenever no view is attached, which includes reads
        // before the first attach.
        item = mapView?.let(onCreate) ?: error("Property called after \"onDetachedFromMapView(mapView)\"")
        return item!!
    }
}
