/*
 * Immutable state of the unit commands tab; the defaults describe an idle tab with no unit name,
 * no templates, none chosen and empty command text.
 */
package ru.rallerel.gelios.ui.newscreens.unitinfosheet.commands.model

import ru.rallerel.gelios_core.mvp.model.entity.CommandTemplate

data class UnitCommandsTabState(
    val isProgress: Boolean = false,
    val unitName: String = "",
    val commands: List<CommandTemplate> = emptyList(),
    val chosenTemplate: CommandTemplate? = null,
    val commandText: String = "",
)
