/*
 * Builds the map type picker effect, using the map name currently in state as its preselected
 * value, and sends it through the store context.
 */
package ru.rallerel.gelios.ui.newscreens.account

import ru.rallerel.gelios.mvi.store.StoreContext
import ru.rallerel.gelios.ui.newscreens.account.model.AccountSideEffect
import ru.rallerel.gelios.ui.newscreens.account.model.AccountState

suspend fun showChooseMapTypeDialogAction(
    context: StoreContext<AccountState, AccountSideEffect>
) {
    val dialogOptions = AccountSideEffect.ShowChooseMapTypeDialog(
        initialMapType = context.state.mapTypeName
    )

    context.sendSideEffect(dialogOptions)
}
