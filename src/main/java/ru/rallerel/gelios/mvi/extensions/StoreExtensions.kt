/*
 * Builds stores on a coroutine scope and runs intent blocks against them, either as launched jobs
 * or inside the caller's coroutine.
 */
package ru.rallerel.gelios.mvi.extensions

import kotlinx.coroutines.CoroutineDispatcher
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

import ru.rallerel.gelios.mvi.annotations.MviDsl
import ru.rallerel.gelios.mvi.store.Store
import ru.rallerel.gelios.mvi.store.StoreConfig
import ru.rallerel.gelios.mvi.store.StoreContext

@MviDsl
fun <State : Any, SideEffect : Any> CoroutineScope.store(initialState: State, storeConfig: StoreConfig = StoreConfig()) =
   Store<State, SideEffect>(initialState, this, storeConfig)

/**
 * Returns the launched Job and does not wait for the block. The dispatcher defaults to the store's
 * configured events dispatcher.
 */
@MviDsl
fun <State : Any, SideEffect : Any> Store<State, SideEffect>.intent(
   dispatcher: CoroutineDispatcher = config.eventsDispatcher,
   block: suspend StoreContext<State, SideEffect>.() -> Unit
) = scope.launch(dispatcher) { processIntent(block) }

/**
 * Runs the block in the calling coroutine, so the caller suspends until processing finishes.
 */
suspend inline fun <State : Any, SideEffect : Any> Store<State, SideEffect>.suspendIntent(
   noinline block: suspend StoreContext<State, SideEffect>.() -> Unit
) {
   processIntent { block() }
}
