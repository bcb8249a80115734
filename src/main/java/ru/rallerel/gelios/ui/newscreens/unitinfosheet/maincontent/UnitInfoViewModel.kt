/*
 * Keeps the screen state for one unit id. On creation it reads the cached unit, skipping stubs,
 * and listens for updates to the same id. Each unit it gets starts a profile load, and the result
 * becomes a Content state. The first profile load also asks for the last hour of chronology, and
 * how that request ends decides whether the history tab shows; that choice is saved to MainPrefs.
 * All Rx subscriptions go into one CompositeSubscription, which is cleared when the view model is
 * cleared.
 */
package ru.rallerel.gelios.ui.newscreens.unitinfosheet.maincontent

import android.util.Log

import androidx.lifecycle.viewModelScope

import com.google.firebase.crashlytics.FirebaseCrashlytics

import java.util.Calendar

import kotlinx.coroutines.Job
import kotlinx.coroutines.flow.filter
import kotlinx.coroutines.flow.launchIn
import kotlinx.coroutines.flow.onEach

import ru.rallerel.gelios.MainPrefs
import ru.rallerel.gelios.mvi.MviViewModel
import ru.rallerel.gelios.mvi.extensions.intent
import ru.rallerel.gelios.ui.newscreens.unitinfosheet.maincontent.model.UnitInfoSideEffect
import ru.rallerel.gelios.ui.newscreens.unitinfosheet.maincontent.model.UnitInfoState
import ru.rallerel.gelios_core.GeliosException
import ru.rallerel.gelios_core.mvp.UnitUpdater
import ru.rallerel.gelios_core.mvp.model.ModelImpl
import ru.rallerel.gelios_core.mvp.model.cache.RoomCacheStore
import ru.rallerel.gelios_core.mvp.model.entity.UnitModel
import ru.rallerel.gelios_core.mvp.model.entity.User

import rx.android.schedulers.AndroidSchedulers
import rx.subscriptions.CompositeSubscription

class UnitInfoViewModel(private val unitId: Long) : MviViewModel<UnitInfoState, UnitInfoSideEffect>() {

    /**
     * Loading starts with the saved history-tab flag, so the tab matches the last known result
     * before chronology answers.
     */
    override val initialState: UnitInfoState = UnitInfoState.Loading(MainPrefs.showUnitHistoryTab)
    private val cacheStore = RoomCacheStore.getInstance()
    private val model = ModelImpl.getInstance()
    private var compositeSubscription = CompositeSubscription()
    /**
     * It is set before the request starts, so updates that arrive while it is running do not ask
     * again.
     */
    internal var chronologyLoaded = false

    init {
        getUnitInfo()

        // Only updates for this sheet's unit get through; collection ends with viewModelScope.
        UnitUpdater.updateUnitFlow.filter { it.id == unitId }.onEach {
            updateUnitInfo(it)
        }.launchIn(viewModelScope)
    }

    override fun onCleared() {
        super.onCleared()
        // This unsubscribes pending profile and chronology requests, so their callbacks cannot
        // change state after the view model is gone.
        compositeSubscription.clear()
    }

    private fun getUnitInfo(): Job = intent {
        // A stub unit is ignored, so the state stays Loading until a real unit arrives through an
        // update.
        cacheStore.getUnit(unitId)?.takeIf { !it.isStub }?.let {
            updateUnitInfo(it)
        }
    }

    private fun updateUnitInfo(unit: UnitModel) {
        Log.e("UnitUpdater", "UPDATED")
        // Every update starts its own profile load, and results are handled on the main thread. A
        // failure is only recorded to Crashlytics and leaves the state as it was.
        val subscr = model.loadProfile()
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe({ data ->
                intent {
                    // The history flag is taken from the current state, so a later update keeps
                    // what chronology decided.
                    reduceState { UnitInfoState.Content(unit, false, data!!, it.showUnitHistory) }

                    // Chronology is requested only once, after the first profile load
                    if (!chronologyLoaded) {
                        chronologyLoaded = true
                        getChronology(unit, data!!)
                    }
                }
            }, { FirebaseCrashlytics.getInstance().recordException(it) })

        compositeSubscription.add(subscr)
    }

    internal fun getChronology(unit: UnitModel, data: User) {
        // Times are in seconds; for example, timeTo 1000000 gives timeFrom 996400, one hour
        // earlier.
        val timeTo = Calendar.getInstance().getTimeInMillis() / 1000
        val timeFrom = timeTo - 60 * 60
        val subscr = model.getUnitChronology(unitId, timeFrom, timeTo)
            .subscribe({
                // Any successful reply shows the tab and saves that choice for later sheets.
                MainPrefs.showUnitHistoryTab = true
                intent {
                    reduceState { UnitInfoState.Content(shownUnit(unit), false, data, true) }
                }
            }, {
                // Error code 1 means the history is not available for this unit
                val hasError = it is GeliosException && it.errorCode == GeliosException.UNKNOWN_SERVICE
                // Other errors still show the tab; only the unknown-service error hides it.
                MainPrefs.showUnitHistoryTab = !hasError
                intent { reduceState { UnitInfoState.Content(shownUnit(unit), false, data, !hasError) } }
            })

        compositeSubscription.add(subscr)
    }

    /**
     * The unit the screen shows by now: a unit update may have replaced [unit] while a request
     * that took it was running.
     */
    private fun UnitInfoState.shownUnit(unit: UnitModel) = (this as? UnitInfoState.Content)?.unit ?: unit
}
