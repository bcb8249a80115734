/*
 * Lets any store owner call intents, reduce state, send side effects and read state without
 * reaching through its store property.
 */
package ru.rallerel.gelios.mvi.extensions

import kotlinx.coroutines.CoroutineDispatcher

import ru.rallerel.gelios.mvi.annotations.MviDsl
import ru.rallerel.gelios.mvi.store.StoreContext
import ru.rallerel.gelios.mvi.store.StoreProvider

@MviDsl
fun <State : Any, SideEffect : Any> StoreProvider<State, SideEffect>.intent(
   dispatcher: CoroutineDispatcher = store.config.eventsDispatcher,
   block: suspend StoreContext<State, SideEffect>.() -> Unit
) = store.intent(dispatcher, block)

@MviDsl
suspend inline fun <State : Any, SideEffect : Any> StoreProvider<State, SideEffect>.suspendIntent(
   noinline block: suspend StoreContext<State, SideEffect>.() -> Unit
) {
   store.suspendIntent(block)
}

/**
 * Reduces state through a launched intent, so the change is applied asynchronously and is not
 * visible at the moment this call returns.
 */
@MviDsl
fun <State : Any, SideEffect : Any> StoreProvider<State, SideEffect>.reduceState(
   reducer: State.(State) -> State
) = intent<State, SideEffect> { reduceState(reducer) }

@MviDsl
fun <State : Any, SideEffect : Any> StoreProvider<State, SideEffect>.sendSideEffect(sideEffect: SideEffect) =
   intent<State, SideEffect> { sendSideEffect(sideEffect) }

/**
 * Returns the current StateFlow value as a snapshot, which can miss reductions that are still
 * queued.
 */
val <State : Any, SideEffect : Any> StoreProvider<State, SideEffect>.state: State
   get() = store.stateFlow.value
