/*
 * Presenter contract exposing items of type T as state that can be filtered by text.
 */
package ru.rallerel.gelios_core.mvp.presenter

import kotlinx.coroutines.flow.StateFlow

interface BaseSelectExpandablePresenter<T> : Presenter {

    val itemsState: StateFlow<T>

    fun filterItems(filter: String)

}
