/*
 * Drives a geozone details screen. Zone data comes as an Observable straight from the Room cache,
 * and group lists come from a coroutine on the main dispatcher. Deletion runs through the model on
 * an Rx io thread, with results delivered on the main thread, and focusing posts a
 * FocusOnItemEvent on the default EventBus. onStop clears the shared view reference and cancels
 * the scope for good, so the other calls are expected only before onStop.
 */
package ru.rallerel.gelios_core.mvp.presenter

import android.content.Context
import android.util.Log
import io.reactivex.Observable
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.cancel
import kotlinx.coroutines.launch
import org.greenrobot.eventbus.EventBus
import org.slf4j.Logger
import org.slf4j.LoggerFactory
import ru.rallerel.gelios_core.mvp.events.FocusOnItemEvent
import ru.rallerel.gelios_core.mvp.model.Model
import ru.rallerel.gelios_core.mvp.model.ModelImpl
import ru.rallerel.gelios_core.mvp.model.cache.RoomCacheStore
import ru.rallerel.gelios_core.mvp.model.entity.Geozone
import ru.rallerel.gelios_core.mvp.views.UnitDetailsView
import rx.Subscription
import rx.android.schedulers.AndroidSchedulers
import rx.schedulers.Schedulers
import rx.subscriptions.Subscriptions

class GeoZoneDetailsPresenterImpl(context: Context, private var view: UnitDetailsView?) :
    GeoZoneDetailsPresenter {

    companion object {
        private val logger: Logger = LoggerFactory.getLogger(GeoZoneDetailsPresenterImpl::class.java)
    }

    private val viewModelScope = CoroutineScope(Dispatchers.Main.immediate + SupervisorJob())
    private val subscription: Subscription = Subscriptions.unsubscribed()
    private val subscriptionRename: Subscription = Subscriptions.unsubscribed()
    private var subscriptionDelete: Subscription = Subscriptions.unsubscribed()
    private val model: Model = ModelImpl.getInstance()
    private val cacheStore: RoomCacheStore = RoomCacheStore.getInstance()

    override fun onGetZoneInfo(id: Long): Observable<Geozone> {
        return cacheStore.observeGeozone(id)
    }

    override fun onGetGroupsOfZone(id: Long) {
        viewModelScope.launch {
            val list = cacheStore.getGroupsOfZoneByGeozoneId(id)
            view?.setGroupsOfZone(list)
        }
    }

    override fun onDeleteZone(id: Long) {
        // Cancels any earlier deletion so at most one delete request is active; the field starts
        // unsubscribed, so the first call skips this.
        if (!subscriptionDelete.isUnsubscribed) {
            subscriptionDelete.unsubscribe()
        }

        view!!.showProgress(true)
        subscriptionDelete = model.deleteZone(id)
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe({
                // Only a true result reports the zone as deleted; progress is hidden on completion
                // or error, not here.
                if (it) {
                    view?.unitDeleted()
                }
            }, {
                logger.error(Log.getStackTraceString(it))
                view!!.showError(it)
                view!!.showProgress(false)
            }, {
                view!!.showProgress(false)
            })
    }

    override fun focusedOnZone(id: Long) {
        EventBus.getDefault().post(FocusOnItemEvent(id, FocusOnItemEvent.ItemType.ZONE))
    }

    override fun onStop() {
        if (!subscription.isUnsubscribed) {
            subscription.unsubscribe()
        }
        if (!subscriptionRename.isUnsubscribed) {
            subscriptionRename.unsubscribe()
        }
        if (!subscriptionDelete.isUnsubscribed) {
            subscriptionDelete.unsubscribe()
        }
        // Dropping the view stops the presenter from holding the screen, and the ?. calls then
        // skip their updates.
        view = null
        viewModelScope.cancel()
    }
}
