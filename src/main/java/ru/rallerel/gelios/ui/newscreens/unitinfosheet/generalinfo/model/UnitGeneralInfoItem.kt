/*
 * Common parent of groups and rows, so one list can mix both by id.
 */
package ru.rallerel.gelios.ui.newscreens.unitinfosheet.generalinfo.model

sealed interface UnitGeneralInfoItem {

    val id: Long
}
