/*
 * Holds the track tab's date range and progress flag as MVI state. Each date setter launches an
 * intent whose reducer puts one Calendar into a new state copy, and returns that intent's Job.
 */
package ru.rallerel.gelios.ui.newscreens.unitinfosheet.track

import java.util.Calendar

import kotlinx.coroutines.Job

import ru.rallerel.gelios.mvi.MviViewModel
import ru.rallerel.gelios.mvi.extensions.intent
import ru.rallerel.gelios.mvi.store.StoreContext
import ru.rallerel.gelios.ui.newscreens.unitinfosheet.track.model.UnitTrackTabSideEffect
import ru.rallerel.gelios.ui.newscreens.unitinfosheet.track.model.UnitTrackTabState

class UnitTrackTabViewModel(
    private val unitId: Long
) : MviViewModel<UnitTrackTabState, UnitTrackTabSideEffect>() {

    override val initialState = UnitTrackTabState()

    fun setDateFrom(calendar: Calendar): Job = intent {
        reduceState { copy(dateFrom = calendar) }
    }

    fun setDateTo(calendar: Calendar): Job = intent {
        reduceState { copy(dateTo = calendar) }
    }

    /**
     * Needs a StoreContext receiver to call reduceState. It sets the progress flag and leaves both
     * dates as they are.
     */
    private suspend fun StoreContext<UnitTrackTabState, UnitTrackTabSideEffect>.changeProgressState(
        isProgress: Boolean
    ) {
        reduceState { copy(isProgress = isProgress) }
    }
}
