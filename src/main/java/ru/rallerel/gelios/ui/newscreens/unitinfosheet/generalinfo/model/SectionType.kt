/*
 * Enumerates the sections of a unit's general-info list, pairing each with a display title and a
 * fixed negative id.
 */
package ru.rallerel.gelios.ui.newscreens.unitinfosheet.generalinfo.model

import ru.rallerel.gelios.R
import ru.rallerel.gelios.utils.ResourceText
import ru.rallerel.gelios.utils.TextInterface

/**
 * The ids run from -6 to -1, one per section, with no two alike.
 */
enum class SectionType(val text: TextInterface, val uniqueId: Long) {
    SENSORS(ResourceText(R.string.sensors), -6.toLong()),
    COUNTERS(ResourceText(R.string.counters), -5.toLong()),
    CUSTOM_FIELDS(ResourceText(R.string.custom_fields), -4.toLong()),
    DRIVER_INFO(ResourceText(R.string.driver), -3.toLong()),
    PARAMS(ResourceText(R.string.params), -2.toLong()),
    INFO(ResourceText(R.string.information), -1.toLong())
}
