/*
 * Applies a chosen track color: the integer value is saved to MainPrefs, a
 * TrackSettingsChangedEvent is posted, and AccountState receives only the color's display name.
 */
package ru.rallerel.gelios.ui.newscreens.account

import ru.rallerel.gelios.MainPrefs
import ru.rallerel.gelios.mvi.store.StoreContext
import ru.rallerel.gelios.ui.events.TrackSettingsChangedEvent
import ru.rallerel.gelios.ui.newscreens.account.model.AccountSideEffect
import ru.rallerel.gelios.ui.newscreens.account.model.AccountState

internal class ChangeTrackColorAction(
    private val selectedColorValue: Int,
    private val model: AccountViewModel,
    private val selectedColorName: String
) {

    suspend operator fun invoke(context: StoreContext<AccountState, AccountSideEffect>) {
        MainPrefs.trackColor = selectedColorValue
        model.eventBus.post(TrackSettingsChangedEvent())
        // State keeps the passed name, not the stored integer.
        context.reduceState { state -> state.copy(trackColorName = selectedColorName) }
    }
}
