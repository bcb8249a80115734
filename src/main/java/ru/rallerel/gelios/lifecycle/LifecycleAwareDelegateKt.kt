/*
 * Offers one lifecycleAware entry point per owner kind, choosing the delegate by receiver type.
 * The parameter onDestroy defaults to a no-op, and init comes last so it can be a trailing lambda.
 */
@file:JvmName("LifecycleAwareDelegateKt")

package ru.rallerel.gelios.lifecycle

import androidx.appcompat.app.AppCompatActivity
import androidx.fragment.app.DialogFragment
import androidx.fragment.app.Fragment

/**
 * A DialogFragment also matches the Fragment overload; this more specific receiver is chosen, so
 * the showsDialog check applies.
 */
fun <T : DialogFragment, V> T.lifecycleAware(
    onDestroy: (V) -> Unit = {},
    init: () -> V
): LifecycleAwareDelegate<T, V> = DialogFragmentLifecycleAwareDelegate(init, onDestroy)

fun <T : Fragment, V> T.lifecycleAware(
    onDestroy: (V) -> Unit = {},
    init: () -> V
): LifecycleAwareDelegate<T, V> = FragmentLifecycleAwareDelegate(init, onDestroy)

fun <T : AppCompatActivity, V> T.lifecycleAware(
    onDestroy: (V) -> Unit = {},
    init: () -> V
): LifecycleAwareDelegate<T, V> = ActivityLifecycleAwareDelegate(init, onDestroy)

fun <T : LifecycleOwnerHolder, V> T.lifecycleAware(
    onDestroy: (V) -> Unit = {},
    init: () -> V
): LifecycleAwareDelegate<T, V> = HolderLifecycleAwareDelegate(init, onDestroy)
