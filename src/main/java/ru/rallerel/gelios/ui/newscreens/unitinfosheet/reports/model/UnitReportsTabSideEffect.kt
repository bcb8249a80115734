/*
 * Holds the one side effect the reports tab can emit, carrying the failure to report.
 */
package ru.rallerel.gelios.ui.newscreens.unitinfosheet.reports.model

sealed interface UnitReportsTabSideEffect {
    data class ShowUnknownError(val error: Throwable) : UnitReportsTabSideEffect
}
