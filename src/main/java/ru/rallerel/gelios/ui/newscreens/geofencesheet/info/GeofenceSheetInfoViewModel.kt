/*
 * Builds the expandable info list for one geofence sheet. On creation it reads the geozone from
 * the Room cache by id, then waits for the user profile to learn the winter-time flag. It then
 * builds one info group whose children are the formatted description, radius, area, max speed,
 * perimeter and time window, and publishes it through MVI state. The sections map holds each
 * group, and the flat items list is rebuilt from it by reduceSectionsToList. Clicking a group
 * toggles its expanded flag and records its id in expandedItemIds, so a later rebuild keeps it
 * open.
 */
package ru.rallerel.gelios.ui.newscreens.geofencesheet.info

import com.google.firebase.crashlytics.FirebaseCrashlytics
import kotlinx.coroutines.Job
import ru.rallerel.gelios.R
import ru.rallerel.gelios.mvi.MviViewModel
import ru.rallerel.gelios.mvi.extensions.intent
import ru.rallerel.gelios.mvi.store.StoreContext
import ru.rallerel.gelios.ui.newscreens.geofencesheet.info.model.GeofenceItem
import ru.rallerel.gelios.ui.newscreens.geofencesheet.info.model.GeofenceSheetInfoSideEffect
import ru.rallerel.gelios.ui.newscreens.geofencesheet.info.model.GeofenceSheetInfoState
import ru.rallerel.gelios.utils.ResourceText
import ru.rallerel.gelios.utils.StringText
import ru.rallerel.gelios.utils.TextInterface
import ru.rallerel.gelios.utils.Utils
import ru.rallerel.gelios_core.mvp.model.ModelImpl
import ru.rallerel.gelios_core.mvp.model.cache.RoomCacheStore
import ru.rallerel.gelios_core.mvp.model.entity.Geozone
import ru.rallerel.gelios_core.mvp.model.entity.User
import rx.android.schedulers.AndroidSchedulers
import rx.functions.Action1
import rx.subscriptions.CompositeSubscription

class GeofenceSheetInfoViewModel(
    private val geofenceId: Long,
) : MviViewModel<GeofenceSheetInfoState, GeofenceSheetInfoSideEffect>() {

    override val initialState: GeofenceSheetInfoState = GeofenceSheetInfoState()

    private val cacheStore = RoomCacheStore.getInstance()
    /**
     * Holds the profile subscription so that onCleared can end it together with the ViewModel.
     */
    private var compositeSubscription = CompositeSubscription()
    private val model = ModelImpl.getInstance()

    init {
        // Loading starts in init, so it runs once per ViewModel for the fixed geofenceId.
        loadGeofenceInfo()
    }

    override fun onCleared() {
        compositeSubscription.clear()
        super.onCleared()
    }

    fun onItemClicked(item: GeofenceItem, index: Int): Job = intent {
        // Works on copies so that the current state is not touched until reduceState applies all
        // three fields together.
        var newExpandedItemIds: MutableSet<Long> = state.expandedItemIds.toMutableSet()
        val sectionsState = state.sectionsMap.toSortedMap()

        val sectionChanged = sectionsState[item.id]
        // A clicked item whose id has no entry in the sections map is ignored and leaves the state
        // unchanged.
        sectionChanged ?: return@intent

        if (!sectionChanged.expanded) {
            newExpandedItemIds.add(sectionChanged.id)
        } else {
            newExpandedItemIds.remove(sectionChanged.id)
        }

        // For example, a collapsed Info group gets its id added to the expanded set and is
        // replaced by an expanded copy, so the rebuilt list then shows its six children.
        sectionsState[item.id] = sectionChanged.changeExpanded(!sectionChanged.expanded)

        val listOfElements = reduceSectionsToList(sectionsState)

        reduceState { state ->
            state.copy(items = listOfElements, sectionsMap = sectionsState, expandedItemIds = newExpandedItemIds)
        }
    }

    private fun loadGeofenceInfo(): Job = intent {
        changeProgressState(isProgress = true)

        // If the geozone is not cached, progress is switched off, no profile request is made and
        // the list stays empty.
        val geozone = cacheStore.getGeozone(geofenceId) ?: run {
            changeProgressState(isProgress = false)
            return@intent
        }

        // The profile result is observed on the main thread, and the subscription is added to
        // compositeSubscription.
        val disposable = model.loadProfile()
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(Action1 { profile: User ->
                val expandedItemIds = state.expandedItemIds
                // The expanded ids are read when the profile arrives, so a group opened before
                // that point stays open.
                val infoSection = getInfoSection(geozone = geozone, expandedIds = expandedItemIds, isWinterTime = profile.isWinterTime)

                val infoSections = listOfNotNull(infoSection).associateBy { it.id }.toSortedMap()
                val listOfElements = reduceSectionsToList(infoSections)

                // The callback runs outside the intent coroutine, so a new intent is started to
                // reduce the state.
                intent {
                    reduceState { state -> state.copy(isProgress = false, items = listOfElements, sectionsMap = infoSections) }
                }
            }, Action1<Throwable> { e ->
                FirebaseCrashlytics.getInstance().recordException(e)
                // On failure, progress is only switched off and the items stay as they were.
                intent { changeProgressState(isProgress = false) }
            })

        compositeSubscription.add(disposable)
    }

    /**
     * Starts its own intent, for callers that are not inside a StoreContext.
     */
    private fun changeProgressState(isProgress: Boolean): Job = intent { changeProgressState(isProgress) }

    private suspend fun StoreContext<GeofenceSheetInfoState, GeofenceSheetInfoSideEffect>.changeProgressState(isProgress: Boolean) {
        reduceState { state -> state.copy(isProgress = isProgress) }
    }

    private fun reduceSectionsToList(sectionsInfoMap: Map<Long, GeofenceItem.Group>): List<GeofenceItem> {
        val listOfElements: MutableList<GeofenceItem> = mutableListOf()

        // Orders the groups by ascending id and places each expanded group's children right after
        // it. A collapsed Info gives [Info], and an expanded Info gives 7 items.
        sectionsInfoMap.toSortedMap().forEach { sectionInfoItem ->
            listOfElements.add(sectionInfoItem.value)
            if (sectionInfoItem.value.expanded) {
                listOfElements.addAll(sectionInfoItem.value.childs)
            }
        }

        return listOfElements
    }

    private fun getInfoSection(geozone: Geozone, expandedIds: Set<Long>, isWinterTime: Boolean): GeofenceItem.Group {
        val childs = listOf(
            createDescription(geozone),
            createRadius(geozone),
            createArea(geozone),
            createMaxSpeed(geozone),
            createPerimeter(geozone),
            createTimeWindow(geozone, isWinterTime),
        )

        // The info section is expanded when its id is among the expanded ids
        return GeofenceItem.Group.Info(expandedIds.contains(GeofenceItem.Group.GROUP_INFO_ID), childs)
    }

    //region Info

    private fun createDescription(geozone: Geozone): GeofenceItem.Child.Description {
        // A null or blank description is shown as "-".
        val geozoneDescription = geozone.descr?.ifBlank { null } ?: "-"
        val description = StringText(geozoneDescription)

        return GeofenceItem.Child.Description(description)
    }

    private fun createRadius(geozone: Geozone): GeofenceItem.Child.Radius {
        // A zero radius counts as unset and is shown as "-". Any other value fills the meter
        // template.
        val geozoneRadius = geozone.radius.takeUnless { it == 0f }

        val radius: TextInterface =
            geozoneRadius
                ?.let { ResourceText(R.string.meter_template, geozoneRadius) }
                ?: StringText("-")

        return GeofenceItem.Child.Radius(radius)
    }

    private fun createArea(geozone: Geozone): GeofenceItem.Child.Area {
        // The area is a Double, so it is converted to Float to fit the same meter template as the
        // radius.
        val geozoneArea = geozone.surfaceArea.takeUnless { it == 0.0 }

        val area: TextInterface =
            geozoneArea
                ?.let { ResourceText(R.string.meter_template, geozoneArea.toFloat()) }
                ?: StringText("-")

        return GeofenceItem.Child.Area(area)
    }

    private fun createMaxSpeed(geozone: Geozone): GeofenceItem.Child.MaxSpeed {
        // A max speed of zero is shown as "-", and any other value fills the km/h template.
        val geozoneSpeed = geozone.maxSpeed.takeUnless { it == 0f }

        val speed: TextInterface =
            geozoneSpeed
                ?.let { ResourceText(R.string.template_kph, geozoneSpeed) }
                ?: StringText("-")

        return GeofenceItem.Child.MaxSpeed(speed)
    }

    private fun createPerimeter(geozone: Geozone): GeofenceItem.Child.Perimeter {
        // A zero perimeter is shown as "-". Any other value is converted to Float for the meter
        // template.
        val geozonePerimeter = geozone.perimeter.takeUnless { it == 0.0 }

        val perimeter: TextInterface =
            geozonePerimeter
                ?.let { ResourceText(R.string.meter_template, geozonePerimeter.toFloat()) }
                ?: StringText("-")

        return GeofenceItem.Child.Perimeter(perimeter)
    }

    private fun createTimeWindow(geozone: Geozone, isWinterTime: Boolean): GeofenceItem.Child.TimeWindow {
        // -1 means the time window bound is not set
        val timeWindowFrom = geozone.timeWindowFrom.takeUnless { it == -1L }
        // Both bounds must be set; if either one is -1, the whole window is shown as "-".
        val timeWindowTo = geozone.timeWindowTo.takeUnless { it == -1L }

        val timeWindow =
            if (timeWindowFrom != null && timeWindowTo != null) {
                // Both bounds are converted with the profile's winter-time flag, so they shift
                // together.
                val from = Utils.getOneDayHoursPerMinutes(timeWindowFrom, isWinterTime)
                val to = Utils.getOneDayHoursPerMinutes(timeWindowTo, isWinterTime)
                "${from} - ${to}"
            } else {
                "-"
            }

        return GeofenceItem.Child.TimeWindow(StringText(timeWindow))
    }

    //endregion
}
