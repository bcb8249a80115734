/*
 * Wraps a lambda as a ViewModelProvider.Factory that builds view models.
 */
package ru.rallerel.gelios.ui.newscreens

import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider

class GeliosViewModelFactory<VM : ViewModel>(
    val viewModelCreator: () -> VM
) : ViewModelProvider.Factory {
    /**
     * modelClass is ignored; the lambda's result is cast to whatever type was requested.
     */
    @Suppress("UNCHECKED_CAST")
    override fun <T : ViewModel> create(modelClass: Class<T>) =
        viewModelCreator() as T
}
