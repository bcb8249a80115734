/*
 * One-off effects for the unit commands tab: an empty-command error, an unknown error wrapping its
 * Throwable, or a command-sent message.
 */
package ru.rallerel.gelios.ui.newscreens.unitinfosheet.commands.model

sealed interface UnitCommandsTabSideEffect {
    object ShowEmptyCommandError : UnitCommandsTabSideEffect

    data class ShowUnknownError(val error: Throwable) : UnitCommandsTabSideEffect

    object ShowCommandSendMessage : UnitCommandsTabSideEffect
}
