/*
 * Sealed marker type, with no members, for side effects of the unit info screen.
 */
package ru.rallerel.gelios.ui.newscreens.unitinfosheet.maincontent.model

sealed interface UnitInfoSideEffect
