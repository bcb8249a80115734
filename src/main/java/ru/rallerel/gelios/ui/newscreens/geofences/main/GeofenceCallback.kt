/*
 * Keeps one search query string in a state flow that starts empty; setSearchQuery replaces it, and
 * collectors of searchQuery receive each new distinct value.
 */
package ru.rallerel.gelios.ui.newscreens.geofences.main

import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.flow.update

/**
 * Хранит поисковый запрос, общий для экранов геозон
 * */
class GeofenceCallback {
    private val _searchQuery = MutableStateFlow("")
    val searchQuery = _searchQuery.asStateFlow()

    fun setSearchQuery(query: String) = _searchQuery.update { query }
}
