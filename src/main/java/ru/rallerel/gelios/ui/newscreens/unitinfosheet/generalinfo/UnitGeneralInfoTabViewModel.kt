/*
 * Builds the expandable sections of one unit's general-info tab from a UnitModel and keeps them in
 * MVI state. On creation it loads the unit from RoomCacheStore, skipping stubs, and subscribes to
 * UnitUpdater's flow for the same unit id. Both paths end in updateUnitInfo, which rebuilds every
 * section, drops empty ones, keys the rest by section id in a sorted map and flattens them into
 * the visible list. Open sections are tracked in expandedItemIds, so a rebuild reopens whatever
 * the user had expanded. Row ids come from a counter that is reset at the start of each rebuild.
 */
package ru.rallerel.gelios.ui.newscreens.unitinfosheet.generalinfo

import androidx.lifecycle.viewModelScope
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale
import java.util.concurrent.atomic.AtomicLong
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.filter
import kotlinx.coroutines.flow.launchIn
import kotlinx.coroutines.flow.onEach
import ru.rallerel.gelios.R
import ru.rallerel.gelios.mvi.MviViewModel
import ru.rallerel.gelios.mvi.extensions.intent
import ru.rallerel.gelios.mvi.store.StoreContext
import ru.rallerel.gelios.ui.newscreens.unitinfosheet.generalinfo.model.SectionType
import ru.rallerel.gelios.ui.newscreens.unitinfosheet.generalinfo.model.SensorType
import ru.rallerel.gelios.ui.newscreens.unitinfosheet.generalinfo.model.UnitGeneralInfoChild
import ru.rallerel.gelios.ui.newscreens.unitinfosheet.generalinfo.model.UnitGeneralInfoGroup
import ru.rallerel.gelios.ui.newscreens.unitinfosheet.generalinfo.model.UnitGeneralInfoItem
import ru.rallerel.gelios.ui.newscreens.unitinfosheet.generalinfo.model.UnitGeneralInfoTabSideEffect
import ru.rallerel.gelios.ui.newscreens.unitinfosheet.generalinfo.model.UnitGeneralInfoTabState
import ru.rallerel.gelios.utils.ResourceText
import ru.rallerel.gelios.utils.StringText
import ru.rallerel.gelios_core.mvp.UnitUpdater
import ru.rallerel.gelios_core.mvp.model.cache.RoomCacheStore
import ru.rallerel.gelios_core.mvp.model.entity.UnitModel

/**
 * unitId selects the cached unit and filters the live update flow, so this instance only ever
 * shows that one unit.
 */
class UnitGeneralInfoTabViewModel(private val unitId: Long
) : MviViewModel<UnitGeneralInfoTabState, UnitGeneralInfoTabSideEffect>() {

    override val initialState = UnitGeneralInfoTabState()
    private val cacheStore = RoomCacheStore.getInstance()
    /**
     * Backs generateUniqueId. It is reset to 0 in updateUnitInfo, so the first row of each rebuild
     * gets id 1. Section ids come from SectionType.uniqueId instead.
     */
    private val idGenerator = AtomicLong(0L)

    /**
     * The cached load is launched first, then the update subscription, which is collected in
     * viewModelScope and ends when the ViewModel is cleared.
     */
    init {
        getUnitInfo()

        // updater
        UnitUpdater.updateUnitFlow.filter { it.id == unitId }.onEach { model ->
            updateUnitInfo(model)
        }.launchIn(viewModelScope)
    }

    /**
     * Toggles a section when its header is clicked. If the clicked item's id is not a key of
     * sectionsMap, the intent returns and state is unchanged.
     */
    fun onItemClicked(item: UnitGeneralInfoItem, index: Int) = intent {
        val oldState = state
        // Both collections are copied, so the current state is not mutated before reduceState
        // publishes the new values.
        val oldExistedSet = oldState.expandedItemIds.toMutableSet()
        val oldSectionMap = oldState.sectionsMap.toSortedMap()

        // find parent
        val parent = oldSectionMap[item.id] ?: return@intent

        // The id set is changed together with the parent's flag so that the next updateUnitInfo
        // rebuild can reapply it.
        if (!parent.expanded) { // expand
            oldExistedSet.add(parent.id)
        } else {
            oldExistedSet.remove(parent.id)
        }

        // change
        val changedParent = parent.copy(
            expanded = !parent.expanded
        )

        // add to map
        oldSectionMap[item.id] = changedParent

        // to ordered list
        val sections = reduceSectionsToList(oldSectionMap)

        // reduce
        reduceState { state ->
            state.copy(
                sectionsMap = oldSectionMap,
                visibleList = sections,
                expandedItemIds = oldExistedSet
            )
        }
    }

    /**
     * A missing unit or a stub unit produces no state change, and the tab stays at its initial
     * state until the updater emits this unit.
     */
    private fun getUnitInfo() = intent {
        val unit = cacheStore.getUnit(unitId)?.takeIf { !it.isStub }
        unit?.let { updateUnitInfo(it) }
    }

    /**
     * Runs on Dispatchers.Default. It reads expandedItemIds once and passes it to every section
     * builder; the set itself is left as it is, so a section that drops out and later returns with
     * rows keeps its expanded flag.
     */
    private fun updateUnitInfo(unit: UnitModel) = intent(Dispatchers.Default) {
        val oldExistedIds = state.expandedItemIds
        // Resets the counter before any builder runs, so rows are numbered 1..n in builder order
        // within this rebuild.
        idGenerator.set(0)
        // create sections
        val sections = arrayOf(
            getSensorsSection(unit, oldExistedIds).takeIf { it.rows.isNotEmpty() },
            getCountersSection(unit, oldExistedIds).takeIf { it.rows.isNotEmpty() },
            getCustomFieldsSection(unit, oldExistedIds).takeIf { it.rows.isNotEmpty() },
            getDriverSection(unit, oldExistedIds).takeIf { it.rows.isNotEmpty() },
            getParamsSection(unit, oldExistedIds).takeIf { it.rows.isNotEmpty() },
            getInfoSectionData(unit, oldExistedIds).takeIf { it.rows.isNotEmpty() }
        )

        // Each group is stored under its id, and a later group with the same id replaces an
        // earlier one. The final toSortedMap orders sections by SectionType.uniqueId, not by their
        // position in the array above.
        val mergeSections = sections.filterNotNull().fold(mutableMapOf<Long, UnitGeneralInfoGroup>()) { acc, infoGroup ->
            acc[infoGroup.id] = infoGroup
            acc
        }.toSortedMap()

        // to ordered list
        val sortedSections = reduceSectionsToList(mergeSections)

        // reduce
        reduceState { state ->
            state.copy(
                sectionsMap = mergeSections,
                visibleList = sortedSections
            )
        }
    }

    /**
     * Changes only isProgress and leaves sectionsMap and visibleList untouched.
     */
    private suspend inline fun StoreContext<UnitGeneralInfoTabState, UnitGeneralInfoTabSideEffect>.changeProgressState(
        isProgress: Boolean
    ) = reduceState { state ->
        state.copy(isProgress = isProgress)
    }

    /**
     * Flattens the sections in ascending id order and places each expanded section's rows right
     * after its header. For example, with A (id 1, expanded, two rows) and B (id 2, collapsed) the
     * result is [A, row1, row2, B].
     */
    private fun reduceSectionsToList(source: Map<Long, UnitGeneralInfoGroup>): List<UnitGeneralInfoItem> {

        // to ordered list
        val sortedSections = mutableListOf<UnitGeneralInfoItem>()

        source.toSortedMap().forEach { (_, item) ->
            sortedSections += item
            if (item.expanded) {
                sortedSections += item.rows
            }
        }

        return sortedSections
    }

    /**
     * Takes only sensors marked visible, in their backend order. Each value is looked up in the
     * last message by matching both key and name.
     */
    private fun getSensorsSection(unit: UnitModel, expandedIds: Set<Long>): UnitGeneralInfoGroup {
        val backEndItemsList = unit.sensorsInfo.filter {
            it.isVisible
        }
        val decodedSensors = unit.lastMessage?.sensors
        val sensorRows = mutableListOf<UnitGeneralInfoChild>()

        backEndItemsList.forEach { backEndSensor ->

            val sensorValue = decodedSensors
                ?.firstOrNull { it.key == backEndSensor.key && it.name == backEndSensor.name}
                ?.textValue
                .orEmpty()

            val sensorMeasure = backEndSensor.measure.orEmpty()

            val rowModel = UnitGeneralInfoChild(
                id = generateUniqueId(),
                name = StringText(backEndSensor.name.orEmpty()),
                value = StringText("$sensorValue $sensorMeasure"),
                sensorType = SensorType.getByRawValue(backEndSensor.key)
            )

            sensorRows += rowModel
        }

        return UnitGeneralInfoGroup(
            id = SectionType.SENSORS.uniqueId,
            type = SectionType.SENSORS,
            rows = sensorRows,
            expanded = expandedIds.contains(SectionType.SENSORS.uniqueId)
        )
    }

    private fun getCountersSection(unit: UnitModel, expandedIds: Set<Long>): UnitGeneralInfoGroup {

        val sensorRows = mutableListOf<UnitGeneralInfoChild>()

        // A null or exactly 0.0 value adds no row. The number is passed as a format argument to
        // the string resource template.
        unit.mileage.takeIf { it != null && it != 0.0 }?.let { value ->
            val item = UnitGeneralInfoChild(
                id = generateUniqueId(),
                name = ResourceText(R.string.odometer),
                value = ResourceText(R.string.mileage_template, value),
                sensorType = SensorType.ODOMETER
            )
            sensorRows += item
        }

        // Follows the same rule as above: a null or exactly 0.0 value is skipped, so the section
        // can hold zero, one or two rows.
        unit.odometer.takeIf { it != null && it != 0.0 }?.let { value ->
            val item = UnitGeneralInfoChild(
                id = generateUniqueId(),
                name = ResourceText(R.string.engine_hours),
                value = ResourceText(R.string.odometer_template, value),
                sensorType = SensorType.ENGINE_HOURS
            )
            sensorRows += item
        }

        return UnitGeneralInfoGroup(
            id = SectionType.COUNTERS.uniqueId,
            type = SectionType.COUNTERS,
            rows = sensorRows,
            expanded = expandedIds.contains(SectionType.COUNTERS.uniqueId)
        )
    }

    private fun getCustomFieldsSection(unit: UnitModel, expandedIds: Set<Long>): UnitGeneralInfoGroup {

        // Sorting by key makes the rows appear in field-name order.
        val customFields = unit.cf.toSortedMap()

        val sensorRows = mutableListOf<UnitGeneralInfoChild>()

        customFields.forEach { (name, value) ->
            val item = UnitGeneralInfoChild(
                id = generateUniqueId(),
                name = StringText(name.orEmpty().replace("cf_", "")),
                value = StringText(value.orEmpty()),
                sensorType = SensorType.ARBITRARY_SENSOR
            )
            sensorRows += item
        }

        return UnitGeneralInfoGroup(
            id = SectionType.CUSTOM_FIELDS.uniqueId,
            type = SectionType.CUSTOM_FIELDS,
            rows = sensorRows,
            expanded = expandedIds.contains(SectionType.CUSTOM_FIELDS.uniqueId)
        )
    }

    private fun getDriverSection(unit: UnitModel, expandedIds: Set<Long>): UnitGeneralInfoGroup {

        val sensorRows = mutableListOf<UnitGeneralInfoChild>()

        // add driver name
        unit.driverName?.takeIf { it.isNotBlank() }?.let {
            val item = UnitGeneralInfoChild(
                id = generateUniqueId(),
                name = ResourceText(R.string.full_name),
                value = StringText(it),
                sensorType = SensorType.DRIVER_FULL_NAME
            )
            sensorRows += item
        }

        // add phone
        unit.driverPhone?.takeIf { it.isNotBlank() }?.let {
            val item = UnitGeneralInfoChild(
                id = generateUniqueId(),
                name = ResourceText(R.string.phone_hint),
                value = StringText(it),
                sensorType = SensorType.PHONE
            )
            sensorRows += item
        }

        return UnitGeneralInfoGroup(
            id = SectionType.DRIVER_INFO.uniqueId,
            type = SectionType.DRIVER_INFO,
            rows = sensorRows,
            expanded = expandedIds.contains(SectionType.DRIVER_INFO.uniqueId)
        )
    }

    private fun getParamsSection(unit: UnitModel, expandedIds: Set<Long>): UnitGeneralInfoGroup {

        // parse params, dropping the part after the trailing separator
        val paramsList = unit.lastMessage?.params?.split(";")?.toMutableList()?.also { it.removeAt(it.lastIndex) } ?: emptyList()

        // Entries without ":" are skipped. Only the first two pieces are used, so "x:1:2" gives
        // name "x" and value "1".
        val sensorRows = paramsList.mapNotNull { item ->
            var rowViewModel: UnitGeneralInfoChild? = null
            when {
                item.contains(":") -> {
                    val split = item.split(":")

                    if (split.size >= 2) {
                        rowViewModel = UnitGeneralInfoChild(
                            id = generateUniqueId(),
                            name = StringText(split[0]),
                            value = StringText(split[1]),
                            sensorType = SensorType.INFO
                        )
                    }
                }
            }
            rowViewModel
        }

        return UnitGeneralInfoGroup(
            id = SectionType.PARAMS.uniqueId,
            type = SectionType.PARAMS,
            rows = sensorRows.toMutableList(),
            expanded = expandedIds.contains(SectionType.PARAMS.uniqueId)
        )
    }

    /**
     * Always adds four rows, so this section is never empty and is always shown. Missing data
     * falls back to "-" for phone and time and to "0" for satellites and height.
     */
    private fun getInfoSectionData(unit: UnitModel, expandedIds: Set<Long>): UnitGeneralInfoGroup {

        val sensorRows = mutableListOf<UnitGeneralInfoChild>()

        // add phone
        val item0 = UnitGeneralInfoChild(
            id = generateUniqueId(),
            name = ResourceText(R.string.phone_hint),
            value = StringText(unit.phone?.takeIf { it.isNotBlank() } ?: "-"),
            sensorType = SensorType.PHONE
        )
        sensorRows += item0

        // add sats
        val item1 = UnitGeneralInfoChild(
            id = generateUniqueId(),
            name = ResourceText(R.string.satellites),
            value = StringText(unit.lastMessage?.sats?.toString() ?: "0"),
            sensorType = SensorType.SATELLITES
        )
        sensorRows += item1

        // add height
        val item2 = UnitGeneralInfoChild(
            id = generateUniqueId(),
            name = ResourceText(R.string.height_title),
            value = StringText((unit.lastMessage?.height ?: 0.0).toInt().toString()),
            sensorType = SensorType.HEIGHT
        )
        sensorRows += item2

        // add last message time
        val locale = Locale.getDefault()
        val dateTimePattern = "dd MMM yyyy HH:mm:ss"
        val dateFormat = SimpleDateFormat(dateTimePattern, locale)
        // The time is treated as seconds and multiplied by 1000 to get milliseconds. A null, zero
        // or negative time shows "-", and so does a formatting failure.
        val unitLastMessageTime = unit.lastMessage?.time?.takeIf { it > 0L }?.let { messageTimeSeconds ->
            // get date
            val messageDate = Date(messageTimeSeconds * 1000)
            runCatching {
                dateFormat.format(messageDate)
            }.getOrNull() ?: "-"
        } ?: "-"

        val item3 = UnitGeneralInfoChild(
            id = generateUniqueId(),
            name = ResourceText(R.string.last_message_text),
            value = StringText(unitLastMessageTime),
            sensorType = SensorType.INFO
        )
        sensorRows += item3

        return UnitGeneralInfoGroup(
            id = SectionType.INFO.uniqueId,
            type = SectionType.INFO,
            rows = sensorRows,
            expanded = expandedIds.contains(SectionType.INFO.uniqueId)
        )
    }

    /**
     * Because ids depend on build order, the same row can get a different id after an update if an
     * earlier section gains or loses rows.
     */
    private fun generateUniqueId():Long = idGenerator.incrementAndGet()
}
