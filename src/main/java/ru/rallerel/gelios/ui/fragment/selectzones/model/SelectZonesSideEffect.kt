/*
 * Zone selection's one-shot events; ShowUnknownError carries the thrown failure itself.
 */
package ru.rallerel.gelios.ui.fragment.selectzones.model

sealed interface SelectZonesSideEffect {
    data class ShowUnknownError(val error: Throwable) : SelectZonesSideEffect
}
