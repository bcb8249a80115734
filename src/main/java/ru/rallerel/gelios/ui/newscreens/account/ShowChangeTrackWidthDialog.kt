/*
 * Asks the view to show the track width dialog, using the track width currently held in the
 * account state as its starting value.
 */
package ru.rallerel.gelios.ui.newscreens.account

import ru.rallerel.gelios.mvi.store.StoreContext
import ru.rallerel.gelios.ui.newscreens.account.model.AccountSideEffect
import ru.rallerel.gelios.ui.newscreens.account.model.AccountState

internal suspend fun StoreContext<AccountState, AccountSideEffect>.showChangeTrackWidthDialog() {
    sendSideEffect(AccountSideEffect.ShowChangeTrackWidthDialog(initialTrackWidth = state.trackWidth))
}
