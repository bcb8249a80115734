/*
 * Shorter aliases for the select-units screen's intent, state, action and side-effect model types,
 * so code can name them without the longer prefix.
 */
package ru.rallerel.gelios.ui.fragment.selectsingleunits

import ru.rallerel.gelios.ui.fragment.selectsingleunits.model.SelectSingleUnitsAction
import ru.rallerel.gelios.ui.fragment.selectsingleunits.model.SelectSingleUnitsIntent
import ru.rallerel.gelios.ui.fragment.selectsingleunits.model.SelectSingleUnitsSideEffect
import ru.rallerel.gelios.ui.fragment.selectsingleunits.model.SelectSingleUnitsState

typealias SingleUnitIntent = SelectSingleUnitsIntent
typealias SingleUnitState =  SelectSingleUnitsState
typealias SingleUnitAction =  SelectSingleUnitsAction
typealias SingleUnitEffect =  SelectSingleUnitsSideEffect
