package ru.rallerel.gelios.ui.fragment.selectsingleunits.model

/**
 * No case yet: the screen's view model calls its methods directly.
 */
sealed interface SelectSingleUnitsIntent
