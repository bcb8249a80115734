/*
 * Sends a one-off side effect asking the view to navigate to the feedback screen; no state is read
 * or changed here.
 */
package ru.rallerel.gelios.ui.newscreens.account

import ru.rallerel.gelios.mvi.store.StoreContext
import ru.rallerel.gelios.ui.newscreens.account.model.AccountSideEffect
import ru.rallerel.gelios.ui.newscreens.account.model.AccountState

internal suspend fun StoreContext<AccountState, AccountSideEffect>.openSendFeedbackScreen() {
    sendSideEffect(AccountSideEffect.NavigateToSendFeedbackScreen)
}
