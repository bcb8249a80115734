/*
 * Binds the delegate's cached value to the activity's own lifecycle, releasing it when the
 * activity is destroyed.
 */
package ru.rallerel.gelios.lifecycle

import androidx.appcompat.app.AppCompatActivity
import androidx.lifecycle.LifecycleOwner

class ActivityLifecycleAwareDelegate<T : AppCompatActivity, V>(
    init: () -> V,
    onDestroy: (V) -> Unit
) : LifecycleAwareDelegate<T, V>(init, onDestroy) {
    override fun getLifecycleOwner(thisRef: T): LifecycleOwner = thisRef
}
