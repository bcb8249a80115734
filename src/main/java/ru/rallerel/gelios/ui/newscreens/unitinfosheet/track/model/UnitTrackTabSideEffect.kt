/*
 * Sealed marker type for the tab view model's one-off side effects.
 */
package ru.rallerel.gelios.ui.newscreens.unitinfosheet.track.model

sealed interface UnitTrackTabSideEffect
