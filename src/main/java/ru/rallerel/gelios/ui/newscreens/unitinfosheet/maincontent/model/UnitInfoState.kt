/*
 * Models the unit info screen as loading, content or error, where every case carries whether the
 * history tab is shown and only Content holds the unit, the user and a progress flag.
 */
package ru.rallerel.gelios.ui.newscreens.unitinfosheet.maincontent.model

import ru.rallerel.gelios_core.mvp.model.entity.UnitModel
import ru.rallerel.gelios_core.mvp.model.entity.User

sealed interface UnitInfoState {
    val showUnitHistory: Boolean

    data class Loading(
        override val showUnitHistory: Boolean
    ) : UnitInfoState

    data class Content(
        val unit: UnitModel,
        val isProgress: Boolean = false,
        val userInfo: User,
        override val showUnitHistory: Boolean
    ) : UnitInfoState

    data class Error(
        override val showUnitHistory: Boolean
    ) : UnitInfoState
}
