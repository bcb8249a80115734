/*
 * Sends the logout confirmation effect through the given store context. It reads no state and
 * changes none.
 */
package ru.rallerel.gelios.ui.newscreens.account

import ru.rallerel.gelios.mvi.store.StoreContext
import ru.rallerel.gelios.ui.newscreens.account.model.AccountSideEffect
import ru.rallerel.gelios.ui.newscreens.account.model.AccountState

suspend fun showLogoutDialogAction(
    context: StoreContext<AccountState, AccountSideEffect>
) {
    context.sendSideEffect(AccountSideEffect.ShowLogoutDialog)
}
