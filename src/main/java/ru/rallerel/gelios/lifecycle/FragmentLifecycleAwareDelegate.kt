/*
 * Binds the cached value to the fragment's view lifecycle, so it is released and rebuilt with each
 * view.
 */
package ru.rallerel.gelios.lifecycle

import androidx.fragment.app.Fragment
import androidx.lifecycle.LifecycleOwner

class FragmentLifecycleAwareDelegate<T : Fragment, V>(
    init: () -> V,
    onDestroy: (V) -> Unit
) : LifecycleAwareDelegate<T, V>(init, onDestroy) {
    override fun getLifecycleOwner(thisRef: T): LifecycleOwner = thisRef.viewLifecycleOwner
}
