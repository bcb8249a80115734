/*
 * Asks the view to show the add-balance dialog with a fixed minimum amount and the user's currency
 * code.
 */
package ru.rallerel.gelios.ui.newscreens.account

import ru.rallerel.gelios.mvi.store.StoreContext
import ru.rallerel.gelios.ui.newscreens.account.model.AccountSideEffect
import ru.rallerel.gelios.ui.newscreens.account.model.AccountState

internal suspend fun StoreContext<AccountState, AccountSideEffect>.showAddBalanceDialog() {
    // A null or blank currency such as "  " becomes an empty string; any other value passes
    // through unchanged.
    sendSideEffect(
        AccountSideEffect.ShowAddBalanceDialog(
            minAmount = 300.0,
            currencyCode = state.user.currency.takeUnless { it.isNullOrBlank() }.orEmpty(),
        )
    )
}
