/*
 * Runs an action once the fragment's view lifecycle is at least a given state (STARTED by
 * default), either at once or later through an observer that removes itself.
 */
package ru.rallerel.gelios.lifecycle

import androidx.fragment.app.Fragment
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleEventObserver
import androidx.lifecycle.LifecycleOwner

inline fun Fragment.runOnceWhenLifecycleAtLeast(
  state: Lifecycle.State = Lifecycle.State.STARTED,
  crossinline action: () -> Unit,
) {
  if (viewLifecycleOwner.lifecycle.currentState.isAtLeast(state)) {
    action()
    return
  }

  val lifecycleObserver = object : LifecycleEventObserver {
    override fun onStateChanged(source: LifecycleOwner, event: Lifecycle.Event) {
      // Tests the current state rather than the event, then unregisters, so the action runs only
      // once.
      if (viewLifecycleOwner.lifecycle.currentState.isAtLeast(state)) {
        action()
        viewLifecycleOwner.lifecycle.removeObserver(this)
      }
    }
  }

  viewLifecycleOwner.lifecycle.addObserver(lifecycleObserver)
}
