/*
 * Switches the traffic jam setting: the flag is saved to MainPrefs, a TrafficSettingsChangedEvent
 * is posted, and AccountState mirrors the flag for the screen.
 */
package ru.rallerel.gelios.ui.newscreens.account

import ru.rallerel.gelios.MainPrefs
import ru.rallerel.gelios.mvi.store.StoreContext
import ru.rallerel.gelios.ui.events.TrafficSettingsChangedEvent
import ru.rallerel.gelios.ui.newscreens.account.model.AccountSideEffect
import ru.rallerel.gelios.ui.newscreens.account.model.AccountState

internal class ChangeTrafficJamStateAction(
    private val enabled: Boolean,
    private val model: AccountViewModel
) {

    suspend operator fun invoke(context: StoreContext<AccountState, AccountSideEffect>) {
        MainPrefs.trafficSwitch = enabled
        // Sent after the preference write and before the state update.
        model.eventBus.post(TrafficSettingsChangedEvent())
        context.reduceState { state -> state.copy(isTrafficJamEnabled = enabled) }
    }
}
