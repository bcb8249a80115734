/*
 * Loads a zone's notification rule through the model, turns it into a Notification form with unit
 * or group names looked up in the cache, and sends the edited form back either as an edit of the
 * loaded rule or as a new rule. init must run first, because onSave and onDelete use the zone id,
 * the loaded rule and the form that init stores. Until that load finishes, onSave and onDelete
 * return without doing anything. init, onSave and onDelete share one subscription, so starting any
 * of them cancels the request still running.
 */
package ru.rallerel.gelios_core.mvp.presenter

import android.util.Log
import android.util.Pair
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.cancelChildren
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import org.slf4j.Logger
import org.slf4j.LoggerFactory
import ru.rallerel.gelios_core.mvp.model.Model
import ru.rallerel.gelios_core.mvp.model.ModelImpl
import ru.rallerel.gelios_core.mvp.model.RealmLong
import ru.rallerel.gelios_core.mvp.model.cache.RoomCacheStore
import ru.rallerel.gelios_core.mvp.model.entity.NotificationSett
import ru.rallerel.gelios_core.mvp.presenter.NotificationEditPresenter.Notification
import ru.rallerel.gelios_core.mvp.views.NotificationEditView
import rx.Subscription
import rx.android.schedulers.AndroidSchedulers
import rx.subscriptions.Subscriptions

/**
 * Keeps the form between views: the view edits the Notification it was shown, and onSave sends
 * that object. A view that attaches gets the progress and the form at once.
 */
class NotificationEditPresenterImpl : NotificationEditPresenter {

    companion object {
        private val logger: Logger = LoggerFactory.getLogger(NotificationEditPresenterImpl::class.java)

        /**
         * Server event type for each value of the form's bit mask (1 enter, 2 leave, 3 both).
         */
        private val TYPES = mapOf(
            1 to NotificationSett.TYPE_IN,
            2 to NotificationSett.TYPE_OUT,
            3 to NotificationSett.TYPE_IN_OUT
        )
    }

    private val viewModelScope = CoroutineScope(Dispatchers.Main.immediate + SupervisorJob())
    /**
     * The single request in flight; each of init, onSave and onDelete replaces it.
     */
    private var subscription: Subscription = Subscriptions.empty()
    private val model: Model = ModelImpl.getInstance()
    private val cacheStore: RoomCacheStore = RoomCacheStore.getInstance()
    private var view: NotificationEditView? = null
    /**
     * Stays -1 until init runs, and is compared with the next init's id to spot the same zone.
     */
    private var zoneId = -1L
    /**
     * The rule as loaded, or null before the load or when the zone has none; it chooses between
     * edit and create and gates onDelete.
     */
    private var sett: NotificationSett? = null
    /**
     * The same object the view was shown and edits, so onSave reads the user's changes from it.
     */
    private var notification: Notification? = null
    private var inProgress = false

    override fun init(zoneId: Long, defaultGroupName: String) {
        // A retained view that is created again keeps the form being edited.
        if (zoneId == this.zoneId && notification != null) return
        this.zoneId = zoneId
        if (!subscription.isUnsubscribed) {
            subscription.unsubscribe()
        }
        setProgress(true)
        // The result arrives on the main thread, and toForm then runs in the scope because its
        // cache lookups suspend.
        subscription = model.getNotificationSetts(zoneId)
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe({ loaded ->
                viewModelScope.launch {
                    // The form is built before sett and notification are assigned, so both change
                    // together; until then onSave and onDelete still return early.
                    val form = toForm(loaded, defaultGroupName)
                    sett = loaded
                    notification = form
                    setProgress(false)
                    view?.showData(form)
                }
            }, { onError(it) })
    }

    override fun onAttachView(view: NotificationEditView) {
        this.view = view
        view.showProgress(inProgress)
        // A view that attaches before the load ends gets only the progress; showData reaches it
        // when the load finishes.
        notification?.let { view.showData(it) }
    }

    override fun onDetachView() {
        view = null
    }

    override fun onSave() {
        val form = notification ?: return
        val old = sett
        // The form's values overwrite those of the rule; a mask outside 1..3, such as 0, becomes
        // TYPE_UNDEFINED.
        val toSave = (if (old != null) NotificationSett(old) else NotificationSett()).apply {
            geozoneId = zoneId
            name = form.name
            textMessage = form.message
            typeOfEvent = TYPES[form.type] ?: NotificationSett.TYPE_UNDEFINED
            isForGroup = form.isNotificationForGroup
            // Only the list picked by the group flag is sent, as bare ids: with the flag on and
            // groups [(5, "A")], idUnits is [5].
            idUnits = (if (form.isNotificationForGroup) form.groupIds else form.unitIds)
                .map { RealmLong(it.first) }
        }
        if (!subscription.isUnsubscribed) {
            subscription.unsubscribe()
        }
        setProgress(true)
        // A rule that exists is edited, otherwise a new one is created.
        val request = if (old != null) model.editNotificationSetts(toSave) else model.saveNotificationSetts(toSave)
        // Emitted values are ignored; the view hears of success only on completion.
        subscription = request
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe({}, { onError(it) }, {
                setProgress(false)
                view?.saveCompleted()
            })
    }

    override fun onDelete() {
        // With no loaded rule there is nothing on the server to delete.
        val old = sett ?: return
        if (!subscription.isUnsubscribed) {
            subscription.unsubscribe()
        }
        setProgress(true)
        // deleteCompleted fires only when the model reports true; the progress is cleared on
        // completion either way.
        subscription = model.deleteNotificationSetts(old)
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe({ deleted ->
                if (deleted) view?.deleteCompleted()
            }, { onError(it) }, {
                setProgress(false)
            })
    }

    override fun onStop() {
        if (!subscription.isUnsubscribed) {
            subscription.unsubscribe()
        }
        // The fragment is retained and keeps this presenter for its next view, so the scope
        // stays usable.
        viewModelScope.coroutineContext.cancelChildren()
        // The cancelled request will never clear the flag, so it is reset here and the next view
        // starts without progress.
        inProgress = false
    }

    /**
     * A zone without a rule gives an empty form. Names come from the cache; group 0 takes
     * defaultGroupName, and an id that is not cached shows as the id.
     */
    private suspend fun toForm(sett: NotificationSett?, defaultGroupName: String): Notification {
        if (sett == null) return Notification()
        // A reverse lookup of TYPES: TYPE_OUT gives 2, and a type outside the map gives 0.
        val type = TYPES.entries.firstOrNull { it.value == sett.typeOfEvent }?.key ?: 0
        val form = Notification(sett.id, sett.name ?: "", sett.textMessage ?: "", type, sett.isForGroup)
        // A rule with no id list gives an empty selection.
        val ids = sett.idUnits?.map { it.`val` } ?: emptyList()
        if (sett.isForGroup) {
            // Group names are read on the IO dispatcher; unit names below come from a suspending
            // call on the current dispatcher.
            val names = withContext(Dispatchers.IO) { cacheStore.getGroupOfZones(ids.toTypedArray()) }.associate { it.id to it.title }
            // For ids [0, 7] with 7 not cached, the pairs are (0, defaultGroupName) and (7, "7").
            ids.mapTo(form.groupIds) { Pair(it, if (it == 0L) defaultGroupName else names[it] ?: it.toString()) }
        } else {
            val names = cacheStore.getUnitsByIds(ids).associate { it.id to it.name }
            ids.mapTo(form.unitIds) { Pair(it, names[it] ?: it.toString()) }
        }
        return form
    }

    private fun setProgress(show: Boolean) {
        inProgress = show
        view?.showProgress(show)
    }

    private fun onError(e: Throwable) {
        logger.error(Log.getStackTraceString(e))
        setProgress(false)
        // Unlike the form, the error is not kept, so a view that attaches later does not see it.
        view?.showError(e)
    }
}
