/*
 * Sends the payment help dialog effect through the given store context. Each call emits one effect
 * and leaves state unchanged.
 */
package ru.rallerel.gelios.ui.newscreens.account

import ru.rallerel.gelios.mvi.store.StoreContext
import ru.rallerel.gelios.ui.newscreens.account.model.AccountSideEffect
import ru.rallerel.gelios.ui.newscreens.account.model.AccountState

suspend fun showPaymentHelpDialogAction(
    context: StoreContext<AccountState, AccountSideEffect>
) {
    context.sendSideEffect(AccountSideEffect.ShowPaymentHelpDialog)
}
