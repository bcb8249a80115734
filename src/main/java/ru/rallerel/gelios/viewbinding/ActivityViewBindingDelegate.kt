/*
 * Creates an Activity's view binding on the first property read and caches it in the inherited
 * binding field. Later reads return the cached binding until onDestroy clears it.
 */
package ru.rallerel.gelios.viewbinding

import android.app.Activity
import android.view.LayoutInflater
import androidx.viewbinding.ViewBinding
import kotlin.properties.ReadOnlyProperty
import kotlin.reflect.KProperty

/**
 * Делегат для инициализации ViewBinding компонента Activity
 * по аналогии с FragmentViewBindingDelegate
 */
class ActivityViewBindingDelegate<T : ViewBinding>(
    private val bindingInitializer: (LayoutInflater) -> T
) :
    ViewBindingObserver<T>(), ReadOnlyProperty<Activity, T> {

    override fun getValue(thisRef: Activity, property: KProperty<*>): T {

        // The binding is read into a local, so the null check and the return both use the same
        // value.
        var currentBinding = binding
        if (currentBinding == null) {
            lifecycle?.let {
                it.addObserver(this)
                lifecycle = it
            }
            // Inflates the binding with the activity's LayoutInflater.
            currentBinding = bindingInitializer(thisRef.layoutInflater)
            binding = currentBinding
        }
        return currentBinding

    }

}
