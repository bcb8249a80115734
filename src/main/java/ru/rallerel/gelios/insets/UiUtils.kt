/*
 * Gathers Android view helpers in a singleton whose members are exposed to Java as statics. Each
 * call acts only on the view, window or resources it is given. The keyboard helpers branch on API
 * level: from API 30 they use the view's WindowInsetsController, and before that the input method
 * service from the private inputMethodManager extension. The status bar helpers rewrite the decor
 * view's system UI flags and keep only the light-appearance bits.
 */
package ru.rallerel.gelios.insets

import android.app.Activity
import android.content.Context
import android.content.res.Resources
import android.graphics.Color
import android.graphics.Point
import android.graphics.Rect
import android.os.Build
import android.text.InputType
import android.view.View
import android.view.ViewParent
import android.view.Window
import android.view.WindowInsets
import android.view.inputmethod.InputMethodManager
import android.widget.ScrollView
import androidx.coordinatorlayout.widget.CoordinatorLayout
import androidx.core.math.MathUtils
import com.google.android.material.appbar.AppBarLayout
import java.lang.reflect.Field

/**
 * UI utilities.
 */
object UiUtils {
    private const val TAG = "UiUtils"

    const val TRANSPARENT = 0f
    const val OPAQUE = 1f

    const val ANIMATION_DELAY_MS: Long = 200L
    const val ANIMATION_DURATION_MS: Long = 500L

    private const val CM_IN_INCH = 2.54f

    /**
     * Color.colorToHSV fills exactly three entries: hue, saturation and value.
     */
    private const val COLOR_BRIGHTNESS_ARRAY_SIZE = 3

    /**
     * Input type for text input without suggestions.
     */
    @JvmStatic
    val inputTypeForNoSuggestsInput: Int
        get() {
            // The manufacturer match is case-insensitive and ORs the visible-password variation
            // onto the no-suggestions and all-caps flags; every other device gets only those two
            // flags.
            return if (Build.MANUFACTURER.equals("Samsung", ignoreCase = true)) {
                InputType.TYPE_TEXT_FLAG_NO_SUGGESTIONS or
                        InputType.TYPE_TEXT_FLAG_CAP_CHARACTERS or
                        InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD
            } else {
                InputType.TYPE_TEXT_FLAG_NO_SUGGESTIONS or
                        InputType.TYPE_TEXT_FLAG_CAP_CHARACTERS
            }
        }

    @JvmStatic
    fun findScrollParent(viewContainedInScrollView: ViewParent?): ScrollView? {
        if (viewContainedInScrollView == null) {
            return null
        }
        // Only the parent is tested, so the passed ViewParent itself is never returned; each call
        // climbs one level, and null comes back once the root's null parent is reached.
        return if (viewContainedInScrollView.parent is ScrollView) {
            viewContainedInScrollView.parent as ScrollView
        } else {
            findScrollParent(viewContainedInScrollView.parent)
        }
    }

    @JvmStatic
    fun hideSoftwareKeyboard(activity: Activity) {
        val focusedView = activity.currentFocus
        // Nothing happens when no view holds focus; on API 30+ a view without an insets controller
        // is also a no-op.
        focusedView?.let {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
                it.windowInsetsController?.hide(WindowInsets.Type.ime())
            } else {
                val imm = activity.inputMethodManager
                imm.hideSoftInputFromWindow(it.windowToken, 0)
            }
        }
    }

    @JvmStatic
    fun hideSoftwareKeyboard(window: Window) {
        val windowView = window.currentFocus
        windowView?.let {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
                it.windowInsetsController?.hide(WindowInsets.Type.ime())
            } else {
                val imm = it.context.inputMethodManager
                imm.hideSoftInputFromWindow(it.windowToken, 0)
            }
        }
    }

    @JvmStatic
    @Deprecated(message = "")
    fun hideSoftwareKeyboard(view: View) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
            view.windowInsetsController?.hide(WindowInsets.Type.ime())
        } else {
            val imm = view.context.inputMethodManager
            imm.hideSoftInputFromWindow(view.windowToken, 0)
        }
    }

    @JvmStatic
    fun showSoftwareKeyboard(context: Context, view: View) {
        // On API 30+ the context argument goes unused; older releases ask the input method service
        // with SHOW_IMPLICIT.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
            view.windowInsetsController?.show(WindowInsets.Type.ime())
        } else {
            val imm = context.inputMethodManager
            imm.showSoftInput(view, InputMethodManager.SHOW_IMPLICIT)
        }
    }

    @JvmStatic
    fun getScreenRect(view: View): Rect {
        val bounds = Rect()
        // getDrawingRect is in the view's own coordinates, including scroll; offsetting by the
        // screen location converts it, e.g. (0,0,100,50) at (20,300) becomes (20,300,120,350).
        view.getDrawingRect(bounds)

        // Adjust bounds relative to the android screen (get it from view base coordinates):
        val location = IntArray(2)
        view.getLocationOnScreen(location)
        bounds.offset(location[0], location[1])
        return bounds
    }

    @JvmStatic
    fun getViewPosition(view: View): Point {
        val location = IntArray(2)
        view.getLocationOnScreen(location)
        return Point(location[0], location[1])
    }

    /**
     * Multiplies the brightness (HSV value) of [color] by [factor].
     */
    @JvmStatic
    fun changeColorBrightness(color: Int, factor: Float): Int {
        val hsv = FloatArray(COLOR_BRIGHTNESS_ARRAY_SIZE)
        Color.colorToHSV(color, hsv)
        // hsv is the h, s, v components
        // use hsv[2]
        hsv[2] = MathUtils.clamp(hsv[2] * factor, 0f, 1f)
        return Color.HSVToColor(hsv)
    }

    /**
     * @deprecated Use [androidx.core.view.ViewCompat.setOnApplyWindowInsetsListener]
     * to listen for window insets
     */
    @Deprecated(message = "Use {@link androidx.core.view.ViewCompat#setOnApplyWindowInsetsListener(View, OnApplyWindowInsetsListener)} to listen for window insets")
    @JvmStatic
    fun getStatusBarHeight(resources: Resources): Int {
        var result = 0
        val resourceId =
            resources.getIdentifier("status_bar_height", "dimen", "android")
        // Returns 0 when the platform defines no such dimension.
        if (resourceId > 0) {
            result = resources.getDimensionPixelSize(resourceId)
        }
        return result
    }

    @JvmStatic
    fun <T : CoordinatorLayout.Behavior<*>> getLayoutBehavior(view: View): T {
        // Throws ClassCastException unless the layout params are CoordinatorLayout params; the
        // cast to T is unchecked, so a wrong T fails only where the result is used.
        return (view.layoutParams as CoordinatorLayout.LayoutParams).behavior as T
    }

    @JvmStatic
    fun findNavigationBar(decorView: View): View? {
        // Returns null when the decor view holds no navigation bar background.
        return decorView.findViewById(android.R.id.navigationBarBackground)
    }

    @JvmField
    val NO_DRAG: AppBarLayout.Behavior.DragCallback = object : AppBarLayout.Behavior.DragCallback() {
        /**
         * Permits certain [AppBarLayout] instances to disable the drag-related transitions.
         */
        override fun canDrag(appBarLayout: AppBarLayout): Boolean {
            return false
        }
    }

    @JvmStatic
    fun setStatusBarVisible(activity: Activity, isVisible: Boolean) {
        setStatusBarVisible(activity.window, isVisible)
    }

    @JvmStatic
    fun setStatusBarVisible(window: Window, isVisible: Boolean) {
        // Keep the current light status bar and light navigation bar appearance.
        val lightNavigationBar = window.decorView.getSystemUiVisibility() and View.SYSTEM_UI_FLAG_LIGHT_NAVIGATION_BAR
        val lightStatusBar = window.decorView.getSystemUiVisibility() and View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR
        val flags = if (isVisible) {
            lightNavigationBar or lightStatusBar or
                    View.SYSTEM_UI_FLAG_LAYOUT_STABLE or
                    View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
        } else {
            lightNavigationBar or lightStatusBar or
                    View.SYSTEM_UI_FLAG_LAYOUT_STABLE or
                    View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN or
                    View.SYSTEM_UI_FLAG_FULLSCREEN or
                    View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY
        }
        window.decorView.setSystemUiVisibility(flags)
    }

    private var toolbarTitleField: Field? = null

    /**
     * The getter runs on every access and fetches the service afresh from the given context.
     */
    private val Context.inputMethodManager: InputMethodManager
        get() = getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
}
