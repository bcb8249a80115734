/*
 * Applies a chosen map type: the raw value goes to MainPrefs, a MapSettingsChangedEvent goes on
 * the event bus, and AccountState keeps only the map type's name.
 */
package ru.rallerel.gelios.ui.newscreens.account

import ru.rallerel.gelios.MainPrefs
import ru.rallerel.gelios.mvi.store.StoreContext
import ru.rallerel.gelios.ui.events.MapSettingsChangedEvent
import ru.rallerel.gelios.ui.newscreens.account.model.AccountSideEffect
import ru.rallerel.gelios.ui.newscreens.account.model.AccountState

internal class ChangeMapTypeAction(
    private val selectedMapValue: String,
    private val model: AccountViewModel,
    private val selectedMapName: String
) {

    suspend operator fun invoke(context: StoreContext<AccountState, AccountSideEffect>) {
        MainPrefs.mapType = selectedMapValue
        // Posted after the write, so subscribers that read MainPrefs see the new type.
        model.eventBus.post(MapSettingsChangedEvent())
        context.reduceState { state -> state.copy(mapTypeName = selectedMapName) }
    }
}
