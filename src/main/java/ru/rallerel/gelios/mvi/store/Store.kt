package ru.rallerel.gelios.mvi.store

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Job
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.cancel
import kotlinx.coroutines.channels.Channel
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.flow.receiveAsFlow
import kotlinx.coroutines.flow.update
import kotlinx.coroutines.plus
import kotlin.coroutines.EmptyCoroutineContext

/**
 * Holds one screen's state and its one-shot side effects. Intents run in a child scope of the
 * given one, so a failing intent does not cancel the others and cancel() stops only this store.
 * Side effects are buffered until collected and each one reaches a single collector.
 */
class Store<State : Any, SideEffect : Any>(
   initialState: State,
   parentScope: CoroutineScope,
   val config: StoreConfig
) {
   val scope: CoroutineScope = parentScope +
         SupervisorJob(parentScope.coroutineContext[Job]) +
         (config.exceptionHandler ?: EmptyCoroutineContext)

   private val mutableStateFlow = MutableStateFlow(initialState)
   val stateFlow: StateFlow<State> = mutableStateFlow.asStateFlow()

   private val sideEffectChannel = Channel<SideEffect>(Channel.BUFFERED)
   val sideEffectFlow: Flow<SideEffect> = sideEffectChannel.receiveAsFlow()

   private val context = object : StoreContext<State, SideEffect> {
      override val state: State
         get() = mutableStateFlow.value

      override suspend fun reduceState(reducer: State.(State) -> State) {
         mutableStateFlow.update { it.reducer(it) }
      }

      override suspend fun sendSideEffect(sideEffect: SideEffect) {
         sideEffectChannel.send(sideEffect)
      }
   }

   suspend fun processIntent(block: suspend StoreContext<State, SideEffect>.() -> Unit) {
      context.block()
   }

   fun cancel() {
      scope.cancel()
      sideEffectChannel.close()
   }
}
