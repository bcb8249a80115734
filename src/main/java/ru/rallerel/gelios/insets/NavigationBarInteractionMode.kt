/*
 * Enumerates three navigation bar interaction modes mapped from system config.
 */
package ru.rallerel.gelios.insets

enum class NavigationBarInteractionMode {
    NAVIGATION_BAR_INTERACTION_MODE_THREE_BUTTON,

    NAVIGATION_BAR_INTERACTION_MODE_TWO_BUTTON,

    NAVIGATION_BAR_INTERACTION_MODE_GESTURE
}
