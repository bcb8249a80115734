/*
 * Picks the dialog fragment itself as lifecycle owner when it shows as a dialog, otherwise its
 * view lifecycle owner.
 */
package ru.rallerel.gelios.lifecycle

import androidx.fragment.app.DialogFragment
import androidx.lifecycle.LifecycleOwner

class DialogFragmentLifecycleAwareDelegate<T : DialogFragment, V>(
    init: () -> V,
    onDestroy: (V) -> Unit
) : LifecycleAwareDelegate<T, V>(init, onDestroy) {

    override fun getLifecycleOwner(thisRef: T): LifecycleOwner {
        return if (thisRef.showsDialog) thisRef else thisRef.viewLifecycleOwner
    }
}
