/*
 * Asks the view to show the track color dialog, using the color name currently held in the account
 * state as its initial choice.
 */
package ru.rallerel.gelios.ui.newscreens.account

import ru.rallerel.gelios.mvi.store.StoreContext
import ru.rallerel.gelios.ui.newscreens.account.model.AccountSideEffect
import ru.rallerel.gelios.ui.newscreens.account.model.AccountState

internal suspend fun StoreContext<AccountState, AccountSideEffect>.showChangeTrackColorDialog() {
    sendSideEffect(AccountSideEffect.ShowChangeTrackColorDialog(initialTrackColor = state.trackColorName))
}
