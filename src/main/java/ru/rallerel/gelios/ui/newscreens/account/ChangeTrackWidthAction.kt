/*
 * Applies a new track width: the width is saved to MainPrefs, a TrackSettingsChangedEvent is
 * posted on the view model's bus, and the same width is copied into AccountState.
 */
package ru.rallerel.gelios.ui.newscreens.account

import ru.rallerel.gelios.MainPrefs
import ru.rallerel.gelios.mvi.store.StoreContext
import ru.rallerel.gelios.ui.events.TrackSettingsChangedEvent
import ru.rallerel.gelios.ui.newscreens.account.model.AccountSideEffect
import ru.rallerel.gelios.ui.newscreens.account.model.AccountState

internal class ChangeTrackWidthAction(
    private val width: Int,
    private val model: AccountViewModel
) {

    suspend operator fun invoke(context: StoreContext<AccountState, AccountSideEffect>) {
        MainPrefs.trackWidth = width
        // This is the same event a color change posts.
        model.eventBus.post(TrackSettingsChangedEvent())
        context.reduceState { state -> state.copy(trackWidth = width) }
    }
}
