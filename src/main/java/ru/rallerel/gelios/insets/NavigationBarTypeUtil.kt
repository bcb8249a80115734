/*
 * Reads the platform's config_navBarInteractionMode integer through a runtime resource lookup and
 * maps it to NavigationBarInteractionMode. It falls back to three-button when the resource is
 * missing or holds an unknown value.
 */
package ru.rallerel.gelios.insets

import android.content.res.Resources

/**
 * Determines current navigation bar type.
 */
fun getNavigationBarInteractionMode(resources: Resources): NavigationBarInteractionMode {
    val resourceId = resources.getIdentifier("config_navBarInteractionMode", "integer", "android")
    // getIdentifier returns 0 when the name is not found, so only a positive id is read.
    if (resourceId > 0) {
        return when (resources.getInteger(resourceId)) {
            // 0: 3 button navigation bar
            1 -> NavigationBarInteractionMode.NAVIGATION_BAR_INTERACTION_MODE_TWO_BUTTON
            2 -> NavigationBarInteractionMode.NAVIGATION_BAR_INTERACTION_MODE_GESTURE
            else -> NavigationBarInteractionMode.NAVIGATION_BAR_INTERACTION_MODE_THREE_BUTTON
        }
    }
    return NavigationBarInteractionMode.NAVIGATION_BAR_INTERACTION_MODE_THREE_BUTTON
}

fun Resources.isNavigationBarModeGesture() = getNavigationBarInteractionMode(this) == NavigationBarInteractionMode.NAVIGATION_BAR_INTERACTION_MODE_GESTURE
