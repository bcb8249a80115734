/*
 * A single row within a section: name and value texts plus the sensor type.
 */
package ru.rallerel.gelios.ui.newscreens.unitinfosheet.generalinfo.model

import ru.rallerel.gelios.utils.TextInterface

data class UnitGeneralInfoChild(
    override val id: Long,
    val name: TextInterface,
    val value: TextInterface,
    val sensorType: SensorType
) : UnitGeneralInfoItem
