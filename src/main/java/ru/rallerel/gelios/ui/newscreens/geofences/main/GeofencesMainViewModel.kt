/*
 * Backs the geofences main screen: it forwards search text to the shared GeofenceCallback, marks
 * one or all geofences as selected in the Room cache on the IO dispatcher, and posts a
 * FocusOnItemEvent on the EventBus. From construction it collects the cached zone groups and turns
 * their combined selection into the three-state select-all button. Each selection intent sets
 * isProgress to true before the cache write and back to false after it, through the same store
 * context.
 */
package ru.rallerel.gelios.ui.newscreens.geofences.main

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import org.greenrobot.eventbus.EventBus
import ru.rallerel.gelios.mvi.MviViewModel
import ru.rallerel.gelios.mvi.extensions.intent
import ru.rallerel.gelios.mvi.store.StoreContext
import ru.rallerel.gelios.ui.custom_view.MultiStateButton
import ru.rallerel.gelios.ui.newscreens.geofences.main.model.GeofencesMainSideEffect
import ru.rallerel.gelios.ui.newscreens.geofences.main.model.GeofencesMainState
import ru.rallerel.gelios_core.mvp.events.FocusOnItemEvent
import ru.rallerel.gelios_core.mvp.model.PreferencesModel
import ru.rallerel.gelios_core.mvp.model.cache.RoomCacheStore
import ru.rallerel.gelios_core.mvp.model.entity.Geozone

internal class GeofencesMainViewModel(
    private val geofenceCallback: GeofenceCallback
) : MviViewModel<GeofencesMainState, GeofencesMainSideEffect>() {

    override val initialState = GeofencesMainState()

    private val cacheStore = RoomCacheStore.getInstance()
    private val prefs = PreferencesModel.getInstance()
    private val eventBus = EventBus.getDefault()

    init {
        observeGroupOfGeofences()
    }

    fun setSearchQuery(query: String) = geofenceCallback.setSearchQuery(query)

    fun setSelectedGeofence(itemId: Long) = intent(Dispatchers.IO) {
        changeProgressState(this, true)
        cacheStore.setGeozoneSelected(itemId, true)
        changeProgressState(this, false)
        // Posted only after the cache write has finished; the side effect then asks the view to
        // open the map tab.
        eventBus.post(FocusOnItemEvent(itemId, FocusOnItemEvent.ItemType.ZONE))
        sendSideEffect(GeofencesMainSideEffect.OpenMapTab)
    }

    fun setSelectedAllGeofences(selected: Boolean) = intent(Dispatchers.IO) {
        changeProgressState(this, true)
        prefs.selectAllZones = selected
        cacheStore.setAllGeozonesSelected(selected)
        // The event is posted only when selecting; clearing all sends nothing.
        if (selected) eventBus.post(FocusOnItemEvent(-1L, FocusOnItemEvent.ItemType.ZONE))
        changeProgressState(this, false)
    }

    private fun observeGroupOfGeofences() = intent(Dispatchers.IO) {
        cacheStore.observeGroupOfZones().collect { groups ->
            val flatList = ArrayList<Geozone>()
            // Puts the units of every group into one list, so the button reflects geofences across
            // all groups.
            groups.map { group ->
                flatList.addAll(group.units)
            }

            // all() is true for an empty list, so no geofences yields FULL. Selection flags [true,
            // false] give isFull false and isSelected true, so the state is SEMI.
            val isFull = flatList.all { it.isSelected }
            val isSelected = flatList.any { it.isSelected }
            val selectionState = when {
                isFull -> MultiStateButton.States.FULL
                isSelected -> MultiStateButton.States.SEMI
                else -> MultiStateButton.States.NONE
            }
            reduceState { it.copy(selectAllButtonState = selectionState) }
        }
    }

    private fun changeProgressState(isProgress: Boolean): Job = intent {
        changeProgressState(this, isProgress)
    }

    /**
     * Reduces the flag through the caller's context, so the change happens inside the intent that
     * is already running.
     */
    private suspend fun changeProgressState(context: StoreContext<GeofencesMainState, GeofencesMainSideEffect>, isProgress: Boolean) {
        context.reduceState { it.copy(isProgress = isProgress) }
    }
}
