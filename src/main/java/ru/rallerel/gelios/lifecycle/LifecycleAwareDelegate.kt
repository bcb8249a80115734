/*
 * Creates a value lazily on first read and caches it until the owner's lifecycle is destroyed,
 * then passes it to onDestroy and drops it. Subclasses only choose which LifecycleOwner to watch.
 */
package ru.rallerel.gelios.lifecycle

import androidx.lifecycle.DefaultLifecycleObserver
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleOwner
import kotlin.properties.ReadOnlyProperty
import kotlin.reflect.KProperty

abstract class LifecycleAwareDelegate<T, V>(
    val init: () -> V,
    val onDestroy: (V) -> Unit
) : ReadOnlyProperty<T, V> {

    protected abstract fun getLifecycleOwner(thisRef: T): LifecycleOwner

    private var _v: V? = null

    override fun getValue(thisRef: T, property: KProperty<*>): V {
        _v?.let { return it }

        val lifecycle = getLifecycleOwner(thisRef).lifecycle
        if (lifecycle.currentState == Lifecycle.State.DESTROYED) {
            // can't remember the value because it'll never
            // be destroyed
            return init()
        }

        // The observer is added before init runs. If V is nullable and init returns null, nothing
        // is cached, so every read calls init again and adds another observer.
        lifecycle.addObserver(object : DefaultLifecycleObserver {
            override fun onDestroy(owner: LifecycleOwner) {
                _v?.let { this@LifecycleAwareDelegate.onDestroy(it) }
                _v = null
            }
        })

        return init().also {
            _v = it
        }
    }
}
