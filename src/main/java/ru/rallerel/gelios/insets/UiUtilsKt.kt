/*
 * Extension helpers for views and activities: a margin setter, an action deferred until a
 * configuration change settles, and two visibility watchers. Both watchers hook the view's
 * global-layout and scroll-changed events. They recompute visibility into a reused Rect and call
 * back only when the result differs from the last one. Each returns a Cancellable whose cancel
 * unregisters both listeners.
 */
@file:JvmName("UiUtilsKt")

package ru.rallerel.gelios.insets

import android.content.res.Configuration
import android.graphics.Rect
import android.os.Handler
import android.view.View
import android.view.ViewGroup
import android.view.ViewTreeObserver
import androidx.appcompat.app.AppCompatActivity

/**
 * Each default reads the view's current margin, so only the sides passed are changed; the body
 * casts layoutParams directly, so the view must already have MarginLayoutParams.
 */
@Suppress("unused")

fun View.setMargins(
    left: Int = (this.layoutParams as? ViewGroup.MarginLayoutParams)?.leftMargin ?: 0,
    top: Int = (this.layoutParams as? ViewGroup.MarginLayoutParams)?.topMargin ?: 0,
    right: Int = (this.layoutParams as? ViewGroup.MarginLayoutParams)?.rightMargin ?: 0,
    bottom: Int = (this.layoutParams as? ViewGroup.MarginLayoutParams)?.bottomMargin ?: 0
) {
    (this.layoutParams as ViewGroup.MarginLayoutParams).setMargins(
        left,
        top,
        right,
        bottom
    )
    // Changing the params object alone does not relayout; this schedules the pass that applies the
    // new margins.
    this.requestLayout()
}

/**
 * Posts to [handler] and runs [action] once the new configuration is applied.
 *
 * Nothing is run while the activity is changing configurations. While the activity's
 * night mode differs both from [newConfiguration] and from the application context,
 * the check is posted again.
 */
fun AppCompatActivity.runAfterNewConfigurationApplied(
    handler: Handler,
    newConfiguration: Configuration,
    action: () -> Unit
) {
    handler.post {
        if (isChangingConfigurations) {
            return@post
        }
        // Retrying needs both mismatches: with the activity light, the new configuration dark and
        // the application context light, it reposts; if the activity already matches the
        // application context, the action runs.
        if (isNightModeEnabled() != newConfiguration.isNightModeEnabled()
            && isNightModeEnabled() != applicationContext.isNightModeEnabled()
        ) {
            // There is no retry limit; the check reposts on each handler turn until the condition
            // clears or the activity starts changing configurations.
            runAfterNewConfigurationApplied(
                handler,
                newConfiguration,
                action
            )
            return@post
        }
        action()
    }
}



/**
 * Reports true only when the whole view is on screen: the visible rect must equal 0, 0, width,
 * height, so a 100 by 200 view clipped at bottom 150 reports false. The first event always calls
 * back, since isVisible starts null.
 */
fun <T : View> T.addVisibilityChangeListener(callback: (Boolean) -> Unit): Cancellable {
    var isVisible: Boolean? = null
    val rect = Rect()
    val handleVisibilityChange = {
        getLocalVisibleRect(rect)
        val visible = this.isShown && rect.top == 0 && rect.bottom == this.height
                && rect.left == 0 && rect.right == this.width

        if (isVisible != visible) {
            isVisible = visible
            callback(visible)
        }

    }

    val globalLayoutListener = ViewTreeObserver.OnGlobalLayoutListener { handleVisibilityChange() }
    val scrollChangedListener =
        ViewTreeObserver.OnScrollChangedListener { handleVisibilityChange() }

    viewTreeObserver.addOnGlobalLayoutListener(globalLayoutListener)
    viewTreeObserver.addOnScrollChangedListener(scrollChangedListener)

    return object : Cancellable {

        private var isCancelled = false

        override fun isCancelled(): Boolean {
            return isCancelled
        }

        override fun cancel() {
            viewTreeObserver.removeOnGlobalLayoutListener(globalLayoutListener)
            viewTreeObserver.removeOnScrollChangedListener(scrollChangedListener)
            isCancelled = true
        }
    }
}

/**
 * Reports true when getLocalVisibleRect finds any visible part, so that clipped view reports true.
 * A change seen while detached updates isVisible without a callback, and it is not replayed after
 * attach.
 */
fun <T : View> T.addFullVisibilityChangeListener(callback: (Boolean) -> Unit): Cancellable {
    var isVisible: Boolean? = null
    val rect = Rect()
    val handleVisibilityChange = {
        val visible = this.isShown && getLocalVisibleRect(rect)
        if (isVisible != visible) {
            isVisible = visible

            if (this.isAttachedToWindow) {
                callback(visible)
            }
        }
    }

    val globalLayoutListener = ViewTreeObserver.OnGlobalLayoutListener { handleVisibilityChange() }
    val scrollChangedListener =
        ViewTreeObserver.OnScrollChangedListener { handleVisibilityChange() }

    viewTreeObserver.addOnGlobalLayoutListener(globalLayoutListener)
    viewTreeObserver.addOnScrollChangedListener(scrollChangedListener)

    return object : Cancellable {

        private var isCancelled = false

        override fun isCancelled(): Boolean {
            return isCancelled
        }

        override fun cancel() {
            viewTreeObserver.removeOnGlobalLayoutListener(globalLayoutListener)
            viewTreeObserver.removeOnScrollChangedListener(scrollChangedListener)
            isCancelled = true
        }
    }
}
