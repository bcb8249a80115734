/*
 * Asks the view to show the auto-update interval dialog, starting it from the interval currently
 * held in the account state rather than a default.
 */
package ru.rallerel.gelios.ui.newscreens.account

import ru.rallerel.gelios.mvi.store.StoreContext
import ru.rallerel.gelios.ui.newscreens.account.model.AccountSideEffect
import ru.rallerel.gelios.ui.newscreens.account.model.AccountState

internal suspend fun StoreContext<AccountState, AccountSideEffect>.showChangeAutoUpdateIntervalDialog() {
    sendSideEffect(
        AccountSideEffect.ShowChangeAutoUpdateIntervalDialog(
            initialInterval = state.autoUpdateInterval,
        )
    )
}
