package ru.rallerel.gelios.mvi.store

import ru.rallerel.gelios.mvi.annotations.MviDsl

/**
 * Receiver of every intent block.
 */
@MviDsl
interface StoreContext<State : Any, SideEffect : Any> {
   /** The state at the moment of reading. */
   val state: State

   /**
    * Replaces the state atomically, so reducers from concurrent intents are not lost. The current
    * state is both the receiver and the argument, so `{ copy(…) }`, `{ it.copy(…) }` and
    * `{ state -> state.copy(…) }` all work.
    */
   suspend fun reduceState(reducer: State.(State) -> State)

   /** Suspends while the side-effect buffer is full. */
   suspend fun sendSideEffect(sideEffect: SideEffect)
}
