/*
 * Holds the state of a unit's reports tab: the date range, chosen geofences and template, plus the
 * unit name and template list loaded at construction. Creating the view model runs loadUnitInfo,
 * which zips the unit lookup with the report template request. Progress turns on at subscription.
 * Success sets the name and templates, while an error clears progress and sends an unknown-error
 * side effect. All updates run through intent and reduceState, so each setter replaces fields of a
 * copied state. The load subscription lives in compositeSubscription and is cleared in onCleared.
 */
package ru.rallerel.gelios.ui.newscreens.unitinfosheet.reports

import java.util.Calendar

import kotlinx.coroutines.Job

import ru.rallerel.gelios.mvi.MviViewModel
import ru.rallerel.gelios.mvi.extensions.intent
import ru.rallerel.gelios.mvi.store.StoreContext
import ru.rallerel.gelios.ui.newscreens.unitinfosheet.reports.model.UnitReportsTabSideEffect
import ru.rallerel.gelios.ui.newscreens.unitinfosheet.reports.model.UnitReportsTabState
import ru.rallerel.gelios_core.mvp.model.ModelImpl
import ru.rallerel.gelios_core.mvp.model.entity.ReportTemplate

import rx.subscriptions.CompositeSubscription

class UnitReportsTabViewModel(
    private val unitId: Long
) : MviViewModel<UnitReportsTabState, UnitReportsTabSideEffect>() {
    private val model: ModelImpl = ModelImpl.getInstance()

    override val initialState: UnitReportsTabState = UnitReportsTabState()

    private val compositeSubscription = CompositeSubscription()

    /**
     * Loading starts on construction, so the view does not have to request it.
     */
    init {
        loadUnitInfo()
    }


    override fun onCleared() {
        compositeSubscription.clear()
        super.onCleared()
    }

    fun setDateFrom(calendar: Calendar): Job = intent {
        reduceState {
            it.copy(dateFrom = calendar)
        }
    }

    fun setDateTo(calendar: Calendar): Job = intent {
        reduceState {
            it.copy(dateTo = calendar)
        }
    }

    /**
     * Both arrays are stored as given, with no check that their lengths match.
     */
    fun setGeofences(selectedNames: Array<String>, selectedIds: LongArray): Job = intent {
        reduceState {
            it.copy(
                geofenceNames = selectedNames.toList(),
                geofenceIds = selectedIds.toList()
            )
        }
    }

    fun setChosenTemplate(template: ReportTemplate): Job = intent {
        reduceState {
            it.copy(
                chosenTemplate = template
            )
        }
    }


    private fun loadUnitInfo() {

        val unitObservable = model.getUnit(unitId)
        val templateObservable = model.getReportTemplates()

        // zipWith emits one pair once the unit and the template list have both arrived, and a
        // failure in either source goes to the error handler instead.
        val subscription = unitObservable.zipWith(templateObservable) { unit, list ->
            unit to list
        }.doOnSubscribe { intent { changeProgressState(true) } }
            .subscribe(
                { (unitModel, templates) ->
                    intent {
                        // Progress is switched off in the same reduce that stores the results, so
                        // no state shows loaded data with progress still on.
                        reduceState { state ->
                            state.copy(
                                isProgress = false,
                                // a failing name lookup falls back to an empty name
                                unitName = runCatching { unitModel.name }.getOrDefault(""),
                                reportTemplates = templates!!
                            )
                        }
                    }
                },
                { error ->
                    intent {
                        changeProgressState(false)
                        sendSideEffect(UnitReportsTabSideEffect.ShowUnknownError(error!!))
                    }
                }
            )
                // Keeping the subscription lets onCleared stop a request still in flight.
                compositeSubscription.add(subscription)
    }

    /**
     * Declared on the store context so it can only be called inside an intent block.
     */
    private suspend fun StoreContext<UnitReportsTabState, UnitReportsTabSideEffect>.changeProgressState(
        isProgress: Boolean
    ) {
        reduceState { state ->
            state.copy(
                isProgress = isProgress
            )
        }
    }

}
