/*
 * Backs a unit's commands tab: it loads the unit and its command templates together, offers a
 * default entry ahead of the templates, and sends either the chosen template or typed text as a
 * command. Rx results are applied to the state inside intent blocks, and the same blocks emit side
 * effects for errors and confirmations. Every Rx subscription is collected in one
 * CompositeSubscription and cleared in onCleared. sendCommand reads the current state, so the
 * template choice and typed text must already be set when it is called.
 */
package ru.rallerel.gelios.ui.newscreens.unitinfosheet.commands

import kotlinx.coroutines.Job
import ru.rallerel.gelios.mvi.MviViewModel
import ru.rallerel.gelios.mvi.extensions.intent
import ru.rallerel.gelios.mvi.store.StoreContext
import ru.rallerel.gelios.ui.newscreens.unitinfosheet.commands.model.UnitCommandsTabSideEffect
import ru.rallerel.gelios.ui.newscreens.unitinfosheet.commands.model.UnitCommandsTabState
import ru.rallerel.gelios_core.mvp.model.CmdScanner
import ru.rallerel.gelios_core.mvp.model.ModelImpl
import ru.rallerel.gelios_core.mvp.model.entity.CommandTemplate
import ru.rallerel.gelios_core.mvp.model.entity.UnitModel
import rx.Observable
import rx.subscriptions.CompositeSubscription

class UnitCommandsTabViewModel(private val unitId: Long) :
    MviViewModel<UnitCommandsTabState, UnitCommandsTabSideEffect>() {
    private val model = ModelImpl.getInstance()
    /**
     * Holds the subscriptions from loadData and sendCommand so they can be cancelled together.
     */
    private val compositeSubscription = CompositeSubscription()

    override val initialState = UnitCommandsTabState()

    override fun onCleared() {
        // Cleared before super.onCleared so pending Rx callbacks stop before the view model goes
        // away.
        compositeSubscription.clear()
        super.onCleared()
    }

    /**
     * Passing null clears the choice, and sendCommand then falls back to the typed text.
     */
    fun setChosenTemplate(template: CommandTemplate?): Job = intent {
        reduceState { it.copy(chosenTemplate = template) }
    }

    fun loadData(defaultString: String) {
        // zip emits a single pair only once both the unit and its template list have arrived. A
        // failure in either source goes to the error branch.
        val subscription = Observable.zip(
            model.getUnit(unitId),
            model.getCommandTemplates(unitId),
            { unit: UnitModel, templates: List<CommandTemplate>? ->
                Pair(
                    unit,
                    templates
                )
            })
            .doOnSubscribe { intent { changeProgressState(true) } }
            .subscribe(
                { data ->
                    intent {
                        // The default entry always comes first, followed by the unit's templates
                        reduceState {
                            // For example, if the unit has two templates, commands ends up with
                            // three entries, and the one built from defaultString comes first.
                            it.copy(
                                isProgress = false,
                                unitName = data.first.name,
                                commands = listOf(
                                    CommandTemplate(
                                        -1,
                                        defaultString,
                                        "",
                                        ""
                                    )
                                ) + data.second!!
                            )
                        }
                    }
                },
                { error ->
                    intent {
                        // Progress is switched off before the error side effect is sent.
                        changeProgressState(false)
                        sendSideEffect(UnitCommandsTabSideEffect.ShowUnknownError(error))
                    }
                })
        compositeSubscription.add(subscription)
    }

    fun setCommandText(command: String): Job = intent {
        reduceState { it.copy(commandText = command) }
    }

    fun sendCommand() {
        // Takes a snapshot of the state outside any intent, so both checks below see the same
        // values.
        val state = stateFlow.value
        // Rejects the send only when no template is chosen and the text is empty. Text that is
        // only whitespace still passes.
        if (state.chosenTemplate == null && state.commandText.isEmpty()) {
            intent {
                sendSideEffect(UnitCommandsTabSideEffect.ShowEmptyCommandError)
            }
            return
        }

        // A chosen template takes priority over the typed text, which is wrapped with "tcp".
        val command = state.chosenTemplate
            ?: CommandTemplate(
                state.commandText,
                "tcp"
            )
        val subscription =
            model.sendCommand(unitId, state.unitName, command)
                .doOnSubscribe { intent { changeProgressState(true) } }
                .subscribe(
                    { command ->
                        if (command.id >= 0) {
                            CmdScanner.getInstance().addToMonitoring(command)
                        }
                        intent {
                            changeProgressState(false)
                            sendSideEffect(UnitCommandsTabSideEffect.ShowCommandSendMessage)
                        }
                    },
                    { error ->
                        intent {
                            changeProgressState(false)
                            sendSideEffect(UnitCommandsTabSideEffect.ShowUnknownError(error))
                        }
                    })
        compositeSubscription.add(subscription)
    }

    /**
     * Works as a StoreContext extension, so it can only be called inside an intent block.
     */
    private suspend fun StoreContext<UnitCommandsTabState, UnitCommandsTabSideEffect>.changeProgressState(
        isProgress: Boolean
    ) {
        reduceState { it.copy(isProgress = isProgress) }
    }
}
