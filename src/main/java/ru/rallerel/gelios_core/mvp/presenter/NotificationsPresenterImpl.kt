/*
 * Loads notifications for a time range through the model on an Rx io thread and shows them on the
 * main thread, turning the view's progress indicator on before the request and off on completion
 * or error. Opening full info looks up the notification's unit in the Room cache inside a
 * main-dispatcher coroutine. onStop cancels both the request and any running coroutines but keeps
 * the scope usable.
 */
package ru.rallerel.gelios_core.mvp.presenter

import android.content.Context
import android.util.Log
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.cancelChildren
import kotlinx.coroutines.launch
import org.slf4j.Logger
import org.slf4j.LoggerFactory
import ru.rallerel.gelios_core.mvp.model.Model
import ru.rallerel.gelios_core.mvp.model.ModelImpl
import ru.rallerel.gelios_core.mvp.model.cache.RoomCacheStore
import ru.rallerel.gelios_core.mvp.model.entity.Notification
import ru.rallerel.gelios_core.mvp.model.entity.UnitModel
import ru.rallerel.gelios_core.mvp.views.NotificationsView
import rx.Subscription
import rx.android.schedulers.AndroidSchedulers
import rx.schedulers.Schedulers
import rx.subscriptions.Subscriptions

class NotificationsPresenterImpl(context: Context, private val view: NotificationsView) :
    NotificationsPresenter {

    companion object {
        private val logger: Logger = LoggerFactory.getLogger(NotificationsPresenterImpl::class.java)
    }

    private val viewModelScope = CoroutineScope(Dispatchers.Main.immediate + SupervisorJob())
    private var subscription: Subscription = Subscriptions.empty()
    private val model: Model = ModelImpl.getInstance()
    private val cacheStore: RoomCacheStore = RoomCacheStore.getInstance()

    override fun onGetNotifications(from: Long, to: Long) {
        // A new range request replaces any still-running one, so results from an older range
        // cannot reach the view after it.
        if (!subscription.isUnsubscribed) {
            subscription.unsubscribe()
        }
        view.showProgress(true)
        subscription = model.getNotifications(from, to)
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe({
                view.showNotifications(it)
            }, {
                logger.error(Log.getStackTraceString(it))
                view.showError(it)
                view.showProgress(false)
            }, {
                view.showProgress(false)
            })
    }

    override fun showFullInfo(notification: Notification) {
        viewModelScope.launch {
            // A unit missing from the cache falls back to a default UnitModel, so the view always
            // receives one.
            val unit = cacheStore.getUnit(notification.unitId) ?: UnitModel()
            view.showFullInfo(notification, unit)

        }
    }

    override fun onStop() {
        if (!subscription.isUnsubscribed) {
            subscription.unsubscribe()
        }
        // cancelChildren, unlike cancel, leaves the scope's job active, so showFullInfo can still
        // launch after onStop.
        viewModelScope.coroutineContext.cancelChildren()
    }


}
