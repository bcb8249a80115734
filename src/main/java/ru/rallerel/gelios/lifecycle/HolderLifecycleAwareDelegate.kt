/*
 * Binds the cached value to the lifecycle owner exposed by a LifecycleOwnerHolder, reading it on
 * every cache miss. It overrides getValue with the same caching steps as the base class, but over
 * its own private slot.
 */
package ru.rallerel.gelios.lifecycle

import androidx.lifecycle.DefaultLifecycleObserver
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleOwner
import kotlin.reflect.KProperty

class HolderLifecycleAwareDelegate<T : LifecycleOwnerHolder, V>(
    init: () -> V,
    onDestroy: (V) -> Unit
) : LifecycleAwareDelegate<T, V>(init, onDestroy) {

    override fun getLifecycleOwner(thisRef: T): LifecycleOwner = thisRef.lifecycleOwner

    /**
     * This slot is separate from the base class's private cache; only this class's getValue reads
     * or writes it.
     */
    private var _v: V? = null

    override fun getValue(thisRef: T, property: KProperty<*>): V {
        _v?.let { return it }

        val lifecycle = getLifecycleOwner(thisRef).lifecycle
        if (lifecycle.currentState == Lifecycle.State.DESTROYED) {
            // can't remember the value because it'll never
            // be destroyed
            return init()
        }

        // Each cache miss registers a fresh observer; after destroy clears the slot, the next read
        // creates a new value and observer.
        lifecycle.addObserver(object : DefaultLifecycleObserver {
            override fun onDestroy(owner: LifecycleOwner) {
                _v?.let { this@HolderLifecycleAwareDelegate.onDestroy(it) }
                _v = null
            }
        })

        return init().also {
            _v = it
        }
    }
}
