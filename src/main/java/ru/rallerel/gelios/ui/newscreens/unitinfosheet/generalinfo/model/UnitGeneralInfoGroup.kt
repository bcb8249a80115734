/*
 * A section holding its child rows; groups start collapsed because expanded defaults to false.
 */
package ru.rallerel.gelios.ui.newscreens.unitinfosheet.generalinfo.model

data class UnitGeneralInfoGroup(
    override val id: Long,
    val type: SectionType,
    val rows: MutableList<UnitGeneralInfoChild>,
    val expanded: Boolean = false
) : UnitGeneralInfoItem
