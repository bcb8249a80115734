/*
 * Sealed marker interface for the tab's side effects; it declares no members.
 */
package ru.rallerel.gelios.ui.newscreens.unitinfosheet.generalinfo.model

sealed interface UnitGeneralInfoTabSideEffect
