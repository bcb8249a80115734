/*
 * Gives an Android ViewModel a lazily built MVI store that runs in viewModelScope on the immediate
 * main dispatcher. It exposes the store's state and side-effect flows and cancels the store when
 * the ViewModel is cleared.
 */
package ru.rallerel.gelios.mvi

import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope

import kotlinx.coroutines.CoroutineExceptionHandler
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.StateFlow

import ru.rallerel.gelios.mvi.extensions.store
import ru.rallerel.gelios.mvi.store.Store
import ru.rallerel.gelios.mvi.store.StoreConfig
import ru.rallerel.gelios.mvi.store.StoreProvider

abstract class MviViewModel<State : Any, SideEffect : Any> : ViewModel(), StoreProvider<State, SideEffect> {
   protected abstract val initialState: State

   protected open val coroutineExceptionHandler: CoroutineExceptionHandler?
      get() = null

   /**
    * Lazy creation defers reading the abstract initialState and the handler until first use, after
    * the subclass has finished initializing.
    */
   override val store: Store<State, SideEffect> by lazy {
      viewModelScope.store(
         initialState,
         StoreConfig(Dispatchers.Main.immediate, coroutineExceptionHandler)
      )
   }

   val stateFlow: StateFlow<State> by lazy { store.stateFlow }

   val sideEffectFlow: Flow<SideEffect> by lazy { store.sideEffectFlow }

   override fun onCleared() {
      super.onCleared()
      // Touching store here builds it if it was never used, then cancels it.
      store.cancel()
   }
}
