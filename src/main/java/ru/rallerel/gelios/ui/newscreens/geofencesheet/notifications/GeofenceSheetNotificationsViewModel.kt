/*
 * Exposes one geofence's notification settings to the notifications page as MVI state.
 * Constructing the view model starts an Rx subscription to the model's settings stream. Each
 * emission is copied into state.notification on the main thread, and a stream error is sent out as
 * a ShowUnknownError side effect. All subscriptions are held in one CompositeSubscription, which
 * is cleared when the view model is cleared.
 */
package ru.rallerel.gelios.ui.newscreens.geofencesheet.notifications

import androidx.lifecycle.viewModelScope
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch
import ru.rallerel.gelios.mvi.MviViewModel
import ru.rallerel.gelios.mvi.extensions.state
import ru.rallerel.gelios.mvi.extensions.intent
import ru.rallerel.gelios.mvi.extensions.reduceState
import ru.rallerel.gelios.mvi.store.StoreContext
import ru.rallerel.gelios.ui.newscreens.geofencesheet.notifications.model.GeofenceSheetNotificationsSideEffect
import ru.rallerel.gelios.ui.newscreens.geofencesheet.notifications.model.GeofenceSheetNotificationsState
import ru.rallerel.gelios_core.mvp.model.ModelImpl
import rx.android.schedulers.AndroidSchedulers
import rx.subscriptions.CompositeSubscription

class GeofenceSheetNotificationsViewModel(
    private val geofenceId: Long
) : MviViewModel<GeofenceSheetNotificationsState, GeofenceSheetNotificationsSideEffect>() {

    override val initialState = GeofenceSheetNotificationsState()

    private val model = ModelImpl.getInstance()
    /**
     * Holds the settings subscription so that both the cancel path and onCleared can drop it with
     * a single clear().
     */
    private val notificationSubscription = CompositeSubscription()

    init {
        observeNotificationUpdates()
    }

    override fun onCleared() {
        cancelNotificationUpdatesObserving()
        notificationSubscription.clear()

        super.onCleared()
    }

    /**
     * Each call adds a new subscription alongside any already held, and only clear() removes them.
     */
    fun observeNotificationUpdates() {
        notificationSubscription.add(
            model.getNotificationSetts(geofenceId)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(
                    { sett -> reduceState { state -> state.copy(notification = sett) } },
                    { error ->
                        intent {
                            sendSideEffect(GeofenceSheetNotificationsSideEffect.ShowUnknownError(error!!))
                        }
                    }
                )
        )
    }

    /**
     * Runs in viewModelScope. It first stops the settings stream and then sets notification back
     * to null.
     */
    fun cancelNotificationUpdatesObserving() {
        viewModelScope.launch {
            notificationSubscription.clear()
            reduceState { state.copy(notification = null) }
        }
    }

    private fun changeProgressState(isProgress: Boolean): Job = intent {
        changeProgressState(isProgress)
    }

    /**
     * Only changes isProgress. The Job-returning wrapper above runs it inside intent.
     */
    private suspend fun StoreContext<GeofenceSheetNotificationsState, GeofenceSheetNotificationsSideEffect>.changeProgressState(
        isProgress: Boolean
    ) {
        reduceState { state -> state.copy(isProgress = isProgress) }
    }

}
