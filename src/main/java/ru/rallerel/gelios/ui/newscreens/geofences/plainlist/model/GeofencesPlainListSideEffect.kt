/*
 * Plain geofence list one-shot events: open map tab or show an error.
 */
package ru.rallerel.gelios.ui.newscreens.geofences.plainlist.model

sealed interface GeofencesPlainListSideEffect {
    object OpenMapTab : GeofencesPlainListSideEffect

    data class ShowUnknownError(val error: Throwable) : GeofencesPlainListSideEffect
}
