package ru.rallerel.gelios.insets

import android.annotation.SuppressLint
import android.content.Context
import android.content.res.Configuration
import android.graphics.Color
import android.os.Build
import android.view.View
import android.view.WindowInsets
import androidx.activity.ComponentActivity
import androidx.activity.SystemBarStyle
import androidx.activity.enableEdgeToEdge
import androidx.annotation.ColorInt
import androidx.core.content.ContextCompat
import androidx.core.view.ViewCompat
import androidx.core.view.WindowInsetsCompat
import androidx.core.view.updatePadding
import androidx.viewbinding.ViewBinding
import ru.rallerel.gelios.R

internal fun ComponentActivity.setUpEdgeToEdge() {
    // Gesture navigation lets the transparent bar follow the system theme. Button navigation picks
    // dark or light icons from night mode.
    val statusBarStyle = if (resources.isNavigationBarModeGesture()) {
        SystemBarStyle.auto(Color.TRANSPARENT, Color.TRANSPARENT)
    } else if (isNightModeEnabled()) {
        SystemBarStyle.dark(Color.TRANSPARENT)
    } else {
        SystemBarStyle.light(Color.TRANSPARENT, Color.TRANSPARENT)
    }
    // The status bar gets the colorPrimary scrim in both light and dark themes.
    enableEdgeToEdge(
        navigationBarStyle = statusBarStyle,
        statusBarStyle =
            SystemBarStyle.auto(
                lightScrim = ContextCompat.getColor(this, R.color.colorPrimary),
                darkScrim = ContextCompat.getColor(this, R.color.colorPrimary),
            ),
    )
}

@Suppress("DEPRECATION")
@SuppressLint("ResourceType")
internal fun ComponentActivity.setStatusBarColor(
    @ColorInt color: Int
) {
    // From API 35 window.statusBarColor has no effect under enforced edge-to-edge, so the colour
    // is painted as the decor view background behind the bar. This listener replaces any earlier
    // decor view listener.
    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.VANILLA_ICE_CREAM) {
        window.decorView.setOnApplyWindowInsetsListener { v, insets ->
            v.setBackgroundColor(color)
            // Insets are passed on unchanged so child views still receive them.
            insets
        }
    } else {
        window.statusBarColor = color
    }
}

@JvmOverloads
fun ViewBinding.setUpEdgeToEdgeMode(
    viewToApplyTopPadding: View = root,
    shouldApplyTopPadding: Boolean = true,
    viewsToApplyBottomPadding: List<View> = listOf(root),
) {
    // updatePadding overwrites the own padding of the root (left and right) and of the chosen
    // views (top and bottom) with the system bar insets.
    ViewCompat.setOnApplyWindowInsetsListener(root) { v, windowInsets ->
        val insets = windowInsets.getInsets(WindowInsetsCompat.Type.systemBars())

        // Apply the insets paddings to the views.
        v.updatePadding(
            left = insets.left,
            right = insets.right,
        )
        if (shouldApplyTopPadding) {
            viewToApplyTopPadding.updatePadding(top = insets.top)
        }
        viewsToApplyBottomPadding.forEach { it.updatePadding(bottom = insets.bottom) }

        // Return CONSUMED if you don't want the window insets to keep being
        // passed down to descendant views.
        WindowInsetsCompat.CONSUMED
    }
}

private fun View.applyTopInsets(
    windowInsets: WindowInsets,
    initialPadding: InitialPadding,
) {
    // The inset is added to the view's initial padding, e.g. 8 + 24 = 32. Padding is set only on
    // change to avoid a needless relayout.
    val top = initialPadding.top + windowInsets.getTopInsets()
    if (paddingTop != top) {
        setPadding(
            paddingLeft,
            top,
            paddingRight,
            paddingBottom
        )
    }
}

private fun View.applyBottomInsets(
    windowInsets: WindowInsets,
    initialPadding: InitialPadding,
) {
    val rootWindowInsets = WindowInsetsCompat.toWindowInsetsCompat(windowInsets, this)
    val keyboardVisible = rootWindowInsets.isVisible(WindowInsetsCompat.Type.ime())
    // While the keyboard shows, only the initial padding is used, so the bar inset is not stacked
    // on the keyboard.
    val padding = if (keyboardVisible) {
        // If the keyboard is shown, no insets are added to the bottom.
        // Instead we use the padding passed in as an argument.
        initialPadding.bottom
    } else {
        // Otherwise the system bar insets are added to the initial padding.
        windowInsets.getBottomInsets() + initialPadding.bottom
    }
    if (paddingBottom != padding) {
        setPadding(
            paddingLeft,
            paddingTop,
            paddingRight,
            padding
        )
    }
}

fun Context.isNightModeEnabled(): Boolean {
    return resources.configuration.isNightModeEnabled()
}

fun Configuration.isNightModeEnabled(): Boolean {
    // The mask keeps only the night bits, e.g. uiMode 0x21 & 0x30 = 0x20, which equals
    // UI_MODE_NIGHT_YES.
    return uiMode and Configuration.UI_MODE_NIGHT_MASK == Configuration.UI_MODE_NIGHT_YES
}
