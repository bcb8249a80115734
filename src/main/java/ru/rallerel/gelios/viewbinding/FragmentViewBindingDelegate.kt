/*
 * Binds a Fragment's existing view on the first property read and caches the result. It registers
 * on the view lifecycle, so the inherited onDestroy clears the cache when the view is destroyed.
 */
package ru.rallerel.gelios.viewbinding

import android.view.View
import androidx.fragment.app.Fragment
import androidx.viewbinding.ViewBinding
import kotlin.properties.ReadOnlyProperty
import kotlin.reflect.KProperty

class FragmentViewBindingDelegate<T : ViewBinding>(
    private val viewBinder: (View) -> T
) : ViewBindingObserver<T>(), ReadOnlyProperty<Fragment, T> {

    override fun getValue(thisRef: Fragment, property: KProperty<*>): T {
        var currentBinding = binding
        if (currentBinding == null) {
            // Read this only while the fragment has a view; viewLifecycleOwner and requireView
            // throw otherwise.
            val lifecycle = thisRef.viewLifecycleOwner.lifecycle
            lifecycle.addObserver(this)
            this.lifecycle = lifecycle
            currentBinding = viewBinder(thisRef.requireView())
            binding = currentBinding
        }

        return currentBinding
    }

}
