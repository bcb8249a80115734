/*
 * One-shot events the single-unit selection screen sends: only error display.
 */
package ru.rallerel.gelios.ui.fragment.selectsingleunits.model

sealed interface SelectSingleUnitsSideEffect {
    data class ShowUnknownError(val error: Throwable) : SelectSingleUnitsSideEffect
}
