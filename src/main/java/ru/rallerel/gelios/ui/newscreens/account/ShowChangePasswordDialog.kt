/*
 * Asks the view to show the change-password dialog, filling the old password from MainPrefs when
 * called rather than from the account state.
 */
package ru.rallerel.gelios.ui.newscreens.account

import ru.rallerel.gelios.MainPrefs
import ru.rallerel.gelios.mvi.store.StoreContext
import ru.rallerel.gelios.ui.newscreens.account.model.AccountSideEffect
import ru.rallerel.gelios.ui.newscreens.account.model.AccountState

internal suspend fun StoreContext<AccountState, AccountSideEffect>.showChangePasswordDialog() {
    sendSideEffect(AccountSideEffect.ShowChangePasswordDialog(oldPassword = MainPrefs.password))
}
