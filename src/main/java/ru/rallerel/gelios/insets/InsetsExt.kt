package ru.rallerel.gelios.insets

import android.os.Build
import android.view.View
import android.view.WindowInsets

/**
 * Applies top windows insets as top padding.
 *
 * **Note**: You may wand to use android:fitsSystemWindows="true" attribute.
 */
fun View.topInsetPadding() {
    // Padding is always computed from the snapshot taken at registration, never from the current
    // padding, so repeated dispatches do not stack. For example, an initial top of 8 and an inset
    // of 24 give 32 on every call, not 56.
    doOnApplyWindowInsets { _, windowInsets, initialPadding ->
        val top = initialPadding.top + windowInsets.getTopInsets()
        // Padding is only written when the value differs, so a repeated identical dispatch leaves
        // the view untouched.
        if (paddingTop != top) {
            setPadding(paddingLeft, top, paddingRight, paddingBottom)
        }
    }
}

/**
 * Applies bottom windows insets as bottom padding.
 *
 * **Note**: You may wand to use android:fitsSystemWindows="true" attribute.
 */
fun View.bottomInsetPadding() {
    doOnApplyWindowInsets { _, windowInsets, initialPadding ->
        val bottom = initialPadding.bottom + windowInsets.getBottomInsets()
        if (paddingBottom != bottom) {
            setPadding(paddingLeft, paddingTop, paddingRight, bottom)
        }
    }
}

/**
 * Applies top and bottom windows insets as top and bottom paddings.
 *
 * **Note**: You may wand to use android:fitsSystemWindows="true" attribute.
 * @param isConsumeInsets **true** if returned insets should be consumed, *false otherwise*.
 */
fun View.verticalInsetPadding(isConsumeInsets: Boolean = false) {
    // With isConsumeInsets set, descendants dispatched after this view receive no system window
    // insets.
    doOnApplyWindowInsets(isConsumeInsets) { _, windowInsets, initialPadding ->
        val top = initialPadding.top + windowInsets.getTopInsets()
        val bottom = initialPadding.bottom + windowInsets.getBottomInsets()
        if (paddingTop != top || paddingBottom != bottom) {
            setPadding(paddingLeft, top, paddingRight, bottom)
        }
    }
}

/**
 * Applies top and bottom windows insets as top and bottom paddings ignoring visibility of components.
 *
 * **Note**: You may wand to use android:fitsSystemWindows="true" attribute.
 */
fun View.verticalInsetIgnoringVisibilityPadding() {
    doOnApplyWindowInsets { _, windowInsets, initialPadding ->
        val top = initialPadding.top + windowInsets.getTopInsetsIgnoringVisibility()
        val bottom = initialPadding.bottom + windowInsets.getBottomInsetsIgnoringVisibility()
        if (paddingTop != top || paddingBottom != bottom) {
            setPadding(paddingLeft, top, paddingRight, bottom)
        }
    }
}

/**
 * Applies top windows insets as top margin.
 *
 * **Note**: You may wand to use android:fitsSystemWindows="true" attribute.
 */
fun View.topInsetMargin() {
    // The insets are returned as received, so views dispatched later still see the full top inset.
    setOnApplyWindowInsetsListener { _, insets ->
        setMargins(top = insets.getTopInsets())
        insets
    }
    // A listener set before attachment would otherwise wait for some other view to request a
    // dispatch.
    requestApplyInsetsWhenAttached()
}

/**
 * Applies bottom windows insets as bottom margin.
 *
 * **Note**: You may wand to use android:fitsSystemWindows="true" attribute.
 */
fun View.bottomInsetMargin() {
    setOnApplyWindowInsetsListener { _, insets ->
        setMargins(bottom = insets.getBottomInsets())
        insets
    }
    requestApplyInsetsWhenAttached()
}

/**
 * Listens for `onApplyWindowInsets` only if windowInsets is different.
 */
fun View.windowInsetsUpdates(action: (windowInsets: WindowInsets, initialPadding: InitialPadding) -> Unit) {
    // Holds the last insets handled. The first dispatch always runs because this starts as null,
    // and a dispatch equal to the previous one is skipped.
    var ref: WindowInsets? = null
    doOnApplyWindowInsets { _, windowInsets, initialPadding ->
        if (ref != windowInsets) {
            ref = windowInsets
            action.invoke(windowInsets, initialPadding)
        }
    }
}

fun View.consumeBottomInsetByPadding() {
    consumeWindowInsets { _, insets, initialPadding ->
        val bottom = initialPadding.bottom + insets.getBottomInsets()
        if (paddingBottom != bottom) {
            setPadding(paddingLeft, paddingTop, paddingRight, bottom)
        }
        // The bottom is zeroed so later views do not pad for it again. Left, top and right keep
        // their current values through the defaults.
        insets.updateSystemWindowInsets(bottom = 0)
    }
}

/**
 * Consume window insets.
 *
 * @param action See more: [View.doOnApplyWindowInsets].
 */
fun View.consumeWindowInsets(action: (view: View, windowInsets: WindowInsets, initialPadding: InitialPadding) -> WindowInsets) {
    // The snapshot is taken before the listener is installed, so it holds the padding from before
    // any inset was applied.
    val initialPadding = recordInitialPaddingForView(this)
    setOnApplyWindowInsetsListener { view, windowInsets ->
        action.invoke(view, windowInsets, initialPadding)
    }
    requestApplyInsetsWhenAttached()
}

/**
 * Creates a new [android.view.View.OnApplyWindowInsetsListener] which delegates any
 * calls to the supplied function [action].
 *
 * @param isConsumeInsets **true** if returned insets should be consumed, *false otherwise*.
 * @param action See more: [View.setOnApplyWindowInsetsListener].
 */
fun View.doOnApplyWindowInsets(
    isConsumeInsets: Boolean = false,
    action: (view: View, windowInsets: WindowInsets, initialPadding: InitialPadding) -> Unit
) {
    // Create a snapshot of the view's padding state to apply to insets.
    val initialPadding = recordInitialPaddingForView(this)
    // A view holds a single such listener, so a later call to any of these extensions replaces
    // this one.
    setOnApplyWindowInsetsListener { view, insets ->
        action.invoke(view, insets, initialPadding)
        if (isConsumeInsets) {
            // WindowInsets.CONSUMED exists only from API 30. Older levels use the deprecated call,
            // which consumes only the system window part.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
                return@setOnApplyWindowInsetsListener WindowInsets.CONSUMED
            } else {
                @Suppress("DEPRECATION")
                return@setOnApplyWindowInsetsListener insets.consumeSystemWindowInsets()
            }
        }
        return@setOnApplyWindowInsetsListener insets
    }
    requestApplyInsetsWhenAttached()
}

// Create a snapshot of the view's padding state.
private fun recordInitialPaddingForView(view: View) = InitialPadding(
    left = view.paddingLeft,
    top = view.paddingTop,
    right = view.paddingRight,
    bottom = view.paddingBottom
)

/**
 * Each side defaults to its current value, so only the named sides change.
 */
fun WindowInsets.updateSystemWindowInsets(
    left: Int = systemWindowInsetLeft,
    top: Int = systemWindowInsetTop,
    right: Int = systemWindowInsetRight,
    bottom: Int = systemWindowInsetBottom
): WindowInsets {
    @Suppress("DEPRECATION")
    return replaceSystemWindowInsets(left, top, right, bottom)
}

/**
 * Call [View.requestApplyInsets] in a safe away. If we're attached it calls it straight-away.
 * If not it sets an [View.OnAttachStateChangeListener] and waits to be attached before calling
 * [View.requestApplyInsets].
 */
fun View.requestApplyInsetsWhenAttached() {
    if (isAttachedToWindow) {
        // We're already attached, just request as normal
        requestApplyInsets()
    } else {
        // We're not attached to the hierarchy, add a listener to request when we are
        addOnAttachStateChangeListener(object : View.OnAttachStateChangeListener {
            override fun onViewAttachedToWindow(v: View) {
                // Removed first so each call triggers at most one request.
                v.removeOnAttachStateChangeListener(this)
                v.requestApplyInsets()
            }

            // Detachment is ignored; the listener stays until the next attach.
            override fun onViewDetachedFromWindow(v: View) = Unit
        })
    }
}
