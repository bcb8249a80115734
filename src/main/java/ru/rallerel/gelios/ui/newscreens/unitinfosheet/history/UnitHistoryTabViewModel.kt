/*
 * Loads a unit's chronology for one calendar day and turns it into tab state. Init requests the
 * current day, and chooseDate stores the new timestamp, tells the map to clear, then requests that
 * day. Each load fetches the user profile first, then the chronology for a 24-hour window, and on
 * the main thread splits the answer into list items and the trailing main info. Selecting,
 * expanding and showing the full track only rewrite state or send map side effects. Every state
 * change runs inside intent blocks, and the shared CompositeSubscription holds at most the latest
 * load.
 */
package ru.rallerel.gelios.ui.newscreens.unitinfosheet.history

import java.util.Calendar
import java.util.TimeZone

import ru.rallerel.gelios.merged.maphepler.adapter.chronology.model.UnitChronologyUi
import ru.rallerel.gelios.mvi.MviViewModel
import ru.rallerel.gelios.mvi.extensions.intent
import ru.rallerel.gelios.mvi.store.StoreContext
import ru.rallerel.gelios.ui.newscreens.unitinfosheet.history.mapper.mapToTripUi
import ru.rallerel.gelios.ui.newscreens.unitinfosheet.history.mapper.toUi
import ru.rallerel.gelios.ui.newscreens.unitinfosheet.history.model.UnitHistoryTabSideEffect
import ru.rallerel.gelios.ui.newscreens.unitinfosheet.history.model.UnitHistoryTabSideEffect.ClearItemsFromMap
import ru.rallerel.gelios.ui.newscreens.unitinfosheet.history.model.UnitHistoryTabSideEffect.ShowItemOnMap
import ru.rallerel.gelios.ui.newscreens.unitinfosheet.history.model.UnitHistoryTabSideEffect.ShowUnknownError
import ru.rallerel.gelios.ui.newscreens.unitinfosheet.history.model.UnitHistoryTabState
import ru.rallerel.gelios.utils.getCurrentDayStartMillis
import ru.rallerel.gelios_core.UnitChronology
import ru.rallerel.gelios_core.mvp.model.ModelImpl
import ru.rallerel.gelios_core.mvp.model.entity.User

import rx.android.schedulers.AndroidSchedulers
import rx.subscriptions.CompositeSubscription

class UnitHistoryTabViewModel(
    private val unitId: Long
) : MviViewModel<UnitHistoryTabState, UnitHistoryTabSideEffect>() {

    override val initialState: UnitHistoryTabState = UnitHistoryTabState()

    private val model = ModelImpl.getInstance()
    /**
     * Holds the running load; it is cleared before each new load and when the ViewModel is
     * cleared.
     */
    private val compositeSubscription = CompositeSubscription()

    init {
        getUnitChronology(getCurrentDayStartMillis())
    }

    /**
     * Unsubscribes so that a load finishing after teardown runs no intent on this ViewModel.
     */
    override fun onCleared() {
        compositeSubscription.clear()
        super.onCleared()
    }

    fun chooseDate(timestampMillis: Long) = intent {
        reduceState { copy(chosenTimestamp = timestampMillis) }
        sendSideEffect(ClearItemsFromMap)
        getUnitChronology(timestampMillis)
    }

    /**
     * Marks as selected each item whose id equals the tapped one and unselects the rest, then asks
     * the map to show the tapped item.
     */
    fun chooseItem(index: Int, item: UnitChronologyUi) = intent {
        val list = state.chronology.map {
            it.copyWithSelectedState(it.id == item.id)
        }
        reduceState { copy(chronology = list) }
        sendSideEffect(ShowItemOnMap(item))
    }

    /**
     * Does nothing until a load has stored main info, or when that info yields no trip.
     */
    fun showFullTrack() = intent {
        val mainInfo = state.mainInfo ?: return@intent
        val trip = mainInfo.mapToTripUi() ?: return@intent
        sendSideEffect(ShowItemOnMap(trip))
    }

    /**
     * Replaces the item at index with a toggled copy; index must lie within the current list or
     * the assignment throws.
     */
    fun changeExpandCollapseItem(index: Int, item: UnitChronologyUi.Trip) = intent {
        val trip = item.copy(expanded = !item.expanded)
        val list = state.chronology.toMutableList().also { it[index] = trip }
        reduceState { copy(chronology = list) }
    }

    private fun getUnitChronology(dayTimestampMillis: Long) {
        // A day chosen while another still loads replaces it, so a late answer can't show the wrong day.
        compositeSubscription.clear()
        val s = model.loadProfile()
            .flatMap { user ->
                val offsetSec = TimeZone.getDefault().rawOffset / 1000
                val dayTimestampSec = (dayTimestampMillis / 1000) - offsetSec
                model.getUnitChronology(unitId, dayTimestampSec, dayTimestampSec + DAY_SEC)
                    .map { Triple(it, offsetSec, user) }
            }
            .observeOn(AndroidSchedulers.mainThread())
            .doOnSubscribe { intent { changeProgressState(true) } }
            .subscribe(
                { (chronology, offsetSec, user) ->
                    intent {
                        // A failure while building state, such as a null chronology, is swallowed
                        // so that the progress flag below is still reset.
                        runCatching {
                            reduceState {
                                // The last element holds the main info, not a chronology item
                                val list = runCatching { chronology!!.subList(0, chronology.lastIndex) }
                                    .getOrDefault(listOf())
                                    .mapIndexed { index, it -> it.toUi(index) }
                                    .toMutableList()

                                // An empty list yields Long.MAX_VALUE, so the adjustment below is
                                // skipped.
                                val timeStart = list.firstOrNull()?.timeStart ?: Long.MAX_VALUE
                                // A first item that began before the requested day start gets its
                                // timestamp moved to that start plus the seconds field of a
                                // Calendar set from timeStart.
                                if (timeStart < (dayTimestampMillis / 1000) - offsetSec) {
                                    val calendar = Calendar.getInstance().also { cld -> cld.timeInMillis = timeStart }
                                    val seconds = calendar.get(Calendar.SECOND)
                                    list[0] = list[0].copyWithTimestamp(((dayTimestampMillis / 1000) - offsetSec) + seconds)
                                }

                                // A last element of any other type leaves mainInfo null, which
                                // showFullTrack treats as nothing to show.
                                val mainInfo = chronology!!.lastOrNull() as? UnitChronology.MainInfo
                                copy(
                                    chronology = list,
                                    mainInfo = mainInfo,
                                    user = user!!
                                )
                            }
                        }
                        changeProgressState(false)
                    }
                },
                { e ->
                    intent {
                        // The error is passed to the view as a side effect and not kept in state.
                        changeProgressState(false)
                        sendSideEffect(ShowUnknownError(e!!))
                    }
                }
            )
        compositeSubscription.add(s)
    }

    /**
     * Lets intent blocks switch the progress flag through the same reduceState path as other
     * changes.
     */
    private suspend fun StoreContext<UnitHistoryTabState, UnitHistoryTabSideEffect>.changeProgressState(
        isProgress: Boolean
    ) {
        reduceState { copy(isProgress = isProgress) }
    }

    private companion object {
        /** Seconds in a day */
        const val DAY_SEC = 24 * 60 * 60L
    }
}
