/*
 * Returns the top or bottom system bar inset of a WindowInsets by SDK level: on API 30 and above
 * it uses the typed getInsets calls, and below that it reads the deprecated inset fields.
 */
package ru.rallerel.gelios.insets

import android.os.Build
import android.view.WindowInsets

/**
 * WindowInsets.top and Window.stableTop are deprecated in API 30+
 * Use these functions instead
 */

internal fun WindowInsets.getTopInsets(): Int {
    return if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
        getInsets(WindowInsets.Type.systemBars()).top
    } else {
        // The deprecated field is read only on the pre-30 branch, so the warning is suppressed
        // just here.
        @Suppress("DEPRECATION")
        systemWindowInsetTop
    }
}

/**
 * These variants give the inset even while the bars are hidden, as the stable inset fields do on
 * older versions.
 */
internal fun WindowInsets.getTopInsetsIgnoringVisibility(): Int {
    return if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
        getInsetsIgnoringVisibility(WindowInsets.Type.systemBars()).top
    } else {
        @Suppress("DEPRECATION")
        stableInsetTop
    }
}

internal fun WindowInsets.getBottomInsets(): Int {
    return if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
        getInsets(WindowInsets.Type.systemBars()).bottom
    } else {
        @Suppress("DEPRECATION")
        systemWindowInsetBottom
    }
}

internal fun WindowInsets.getBottomInsetsIgnoringVisibility(): Int {
    return if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
        getInsetsIgnoringVisibility(WindowInsets.Type.systemBars()).bottom
    } else {
        @Suppress("DEPRECATION")
        stableInsetBottom
    }
}
