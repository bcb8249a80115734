/*
 * Holds a map view only through a weak reference for subclasses that act in lifecycle callbacks.
 * Every callback defers to the default except onDestroy, which ends observation.
 */
package io.github.pelrato.maphelper.map.lifecycle

import android.view.View

import androidx.lifecycle.DefaultLifecycleObserver
import androidx.lifecycle.LifecycleOwner

import java.lang.ref.WeakReference

open class MapViewLifecycleObserver<T : View>(mapView: T) : DefaultLifecycleObserver {

    protected val mapViewRef = WeakReference<T>(mapView)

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
        // Unregisters itself and clears the reference, so after destroy mapViewRef.get() returns
        // null to subclasses.
        owner.lifecycle.removeObserver(this)
        mapViewRef.clear()
    }

}
