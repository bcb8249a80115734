/*
 * Applies a chosen auto-update interval as one store action: the interval is saved to MainPrefs
 * and reported to modelImpl before AccountState changes.
 */
package ru.rallerel.gelios.ui.newscreens.account

import ru.rallerel.gelios.MainPrefs
import ru.rallerel.gelios.mvi.store.StoreContext
import ru.rallerel.gelios.ui.newscreens.account.model.AccountSideEffect
import ru.rallerel.gelios.ui.newscreens.account.model.AccountState

internal class ChangeAutoUpdateIntervalAction(
    private val interval: Int,
    private val model: AccountViewModel
) {

    suspend operator fun invoke(context: StoreContext<AccountState, AccountSideEffect>) {
        MainPrefs.refreshInterval = interval
        model.modelImpl.intervalChanged()
        // State is updated last, after the preference has been written.
        context.reduceState { state -> state.copy(autoUpdateInterval = interval) }
    }
}
