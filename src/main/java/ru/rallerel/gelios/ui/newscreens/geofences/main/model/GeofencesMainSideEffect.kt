/*
 * One-shot events the fragment takes from sideEffectFlow; OpenMapTab switches the host activity to
 * its map tab.
 */
package ru.rallerel.gelios.ui.newscreens.geofences.main.model

internal sealed interface GeofencesMainSideEffect {
    object OpenMapTab : GeofencesMainSideEffect
}
