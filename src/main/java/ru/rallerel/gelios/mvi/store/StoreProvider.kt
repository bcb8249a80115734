/*
 * Exposes the Store that holds a screen's state and side effects.
 */
package ru.rallerel.gelios.mvi.store

interface StoreProvider<State : Any, SideEffect : Any> {
   val store: Store<State, SideEffect>
}
