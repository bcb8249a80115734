/*
 * Base observer that holds the cached binding and the lifecycle it is registered on. Subclasses
 * set both fields, and onDestroy unregisters the observer and clears both fields.
 */
package ru.rallerel.gelios.viewbinding

import androidx.lifecycle.DefaultLifecycleObserver
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleOwner
import androidx.viewbinding.ViewBinding

/**
 * Обсервер для подключения и отключения от жизненного цикла Lifecycle
 */
open class ViewBindingObserver<T : ViewBinding> : DefaultLifecycleObserver {

    protected var binding: T? = null
    protected var lifecycle: Lifecycle? = null

    /**
     * This hook and the ones that follow only call the default handlers and add no behavior.
     */
    override fun onCreate(owner: LifecycleOwner) {
        super.onCreate(owner)
    }

    override fun onPause(owner: LifecycleOwner) {
        super.onPause(owner)
    }

    override fun onResume(owner: LifecycleOwner) {
        super.onResume(owner)
    }

    override fun onStart(owner: LifecycleOwner) {
        super.onStart(owner)
    }

    override fun onStop(owner: LifecycleOwner) {
        super.onStop(owner)
    }

    /**
     * Clearing binding means the next delegate read creates a new binding and registers again.
     */
    override fun onDestroy(owner: LifecycleOwner) {
        lifecycle?.removeObserver(this)
        lifecycle = null
        binding = null
    }

}
