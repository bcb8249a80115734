/*
 * Runs a picker for geozone groups and their zones, keeping the chosen ids in MVI state and
 * mirroring each change into an expandable list held by listStateHolder. Group ids and zone ids
 * share one selected set. Groups emitted by the cache store are rebuilt into list items. The
 * holder's output, filtered by the search query flow, is copied into state as all and filtered
 * items. A refresh through the model toggles the progress flag and turns errors into a side
 * effect.
 */
package ru.rallerel.gelios.ui.fragment.selectzones

import androidx.lifecycle.viewModelScope
import kotlinx.coroutines.flow.MutableStateFlow
import ru.rallerel.gelios.mvi.MviViewModel
import ru.rallerel.gelios.mvi.extensions.intent
import ru.rallerel.gelios.mvi.extensions.state
import ru.rallerel.gelios.ui.fragment.selectzones.model.SelectZonesSideEffect
import ru.rallerel.gelios.ui.fragment.selectzones.model.SelectZonesState
import ru.rallerel.gelios_core.mvp.model.ModelImpl
import ru.rallerel.gelios_core.mvp.model.cache.RoomCacheStore
import ru.rallerel.gelios_core.mvp.model.entity.Geozone
import ru.rallerel.gelios_core.mvp.model.entity.GroupOfZone
import rx.android.schedulers.AndroidSchedulers
import rx.subscriptions.CompositeSubscription
import soft.gelios.expandableadapter.base.BaseExpandableStateHolder
import soft.gelios.expandableadapter.base.ExpandableListItem
import soft.gelios.expandableadapter.base.SelectedState
import soft.gelios.expandableadapter.base.withFilteredGroupItems

class SelectZonesViewModel(
	private val showOnlyGroups: Boolean,
	private val isMultiSelect: Boolean,
	private val selectedIds: List<Long>,
) : MviViewModel<SelectZonesState, SelectZonesSideEffect>() {

	/**
	 * The incoming id list becomes a set, so duplicates collapse and each toggle adds or removes a
	 * single entry.
	 */
	override val initialState = SelectZonesState(
			showOnlyGroups = showOnlyGroups,
			isMultiSelect = isMultiSelect,
			selectedIds = selectedIds.toSet()
	)

	private val cacheStore = RoomCacheStore.getInstance()
	private val model = ModelImpl.getInstance()

	internal val listStateHolder = BaseExpandableStateHolder<GroupOfZone, Geozone>(viewModelScope)

	/**
	 * Collects the refresh subscriptions so that onCleared can drop them together.
	 */
	private val compositeSubscription = CompositeSubscription()

	/**
	 * Feeds the title filter in observeGroupsWithSearchQuery, while state keeps its own copy of
	 * the query for display.
	 */
	private val searchQueryFlow = MutableStateFlow("")

	/**
	 * Both observers are started before the first refresh is requested.
	 */
	init {
		observeGroupOfGeofences()
		observeGroupsWithSearchQuery()
		refreshGeofences()
	}

	override fun onCleared() {
		super.onCleared()
		// Unsubscribes any refresh still in flight so its callbacks no longer reach this view
		// model.
		compositeSubscription.clear()
	}

	fun setSearchQuery(query: String) = intent {
		searchQueryFlow.value = query
		reduceState { state -> state.copy(searchQueryFilter = query) }
	}

	fun refreshGeofences() {
		// Progress is raised here and again on subscribe, and both the success and error callbacks
		// lower it.
		changeProgressState(true)
		val subscription = model.updateGroupOfZone()
				.doOnSubscribe { changeProgressState(true) }
				.observeOn(AndroidSchedulers.mainThread())
				.subscribe({
							   changeProgressState(false)
						   },
						   { error: Throwable? ->
							   showUnknownError(error!!)
							   changeProgressState(false)
						   }
				)
		compositeSubscription.add(subscription)
	}

	fun onGeofenceSelectionChange(item: ExpandableListItem.ChildItem<GroupOfZone, Geozone>) = intent {
		// The selection is read once, before reducing, and the same flag drives both the id set
		// and the list item. For example, if id 5 is present it is removed and its child becomes
		// NOT_SELECTED.
		val isSelected = state.selectedIds.contains(item.child.id)
		reduceState { state ->
			state.copy(
					selectedIds = state.selectedIds.toMutableSet().apply {
						if (isSelected) {
							remove(item.child.id)
						} else {
							add(item.child.id)
						}
					}.toSet()
			)
		}
		listStateHolder.updateState { expandableList ->
			expandableList.toMutableMap().apply {
				val groupItem =
					expandableList[item.parentAdapterId] as? ExpandableListItem.GroupItem<GroupOfZone, Geozone>
				// With no group under the parent adapter id, the map copy is returned without
				// changes.
				if (groupItem != null) {
					val updatedChildItem = item.copy(
							state = if (isSelected) SelectedState.NOT_SELECTED else SelectedState.SELECTED
					)
					// indexOf matches by equality with the passed item. When no stored child
					// equals it, the index is -1, set throws, and runCatching swallows the
					// exception.
					val updatedChildItems = groupItem.childItems.toMutableList().apply {
						// A child missing from its group is left as is
						runCatching {
							val indexOfOldItem = indexOf(item)
							set(indexOfOldItem, updatedChildItem)
						}
					}
					this[item.parentAdapterId] = groupItem.copy(
							childItems = updatedChildItems.toList()
					)
				}
			}
		}
	}

	fun changeGroupExpandingState(item: ExpandableListItem.GroupItem<GroupOfZone, Geozone>) {
		// In group-only mode a tap on a group toggles its selection instead of expanding it.
		if (state.showOnlyGroups) {
			onGroupSelectionChange(item)
			return
		}
		listStateHolder.changeLocalExpandedState(item)
	}

	fun onGroupSelectionChange(item: ExpandableListItem.GroupItem<GroupOfZone, Geozone>) = intent {
		val isSelected = state.selectedIds.contains(item.group.id)
		reduceState { state ->
			state.copy(
					selectedIds = state.selectedIds.toMutableSet().apply {
						if (isSelected) {
							remove(item.group.id)
						} else {
							add(item.group.id)
						}
					}.toSet()
			)
		}
		listStateHolder.updateState { expandableList ->
			expandableList.toMutableMap().apply {
				// Only the group item's own state changes, and its children keep their states.
				this[item.adapterId] = item.copy(
						state = if (isSelected) SelectedState.NOT_SELECTED else SelectedState.SELECTED
				)
			}.toMap()
		}
	}

	private fun observeGroupsWithSearchQuery() = intent {
		listStateHolder.state.withFilteredGroupItems(
				searchQueryFlow
		) { query, item ->
			item.group.title?.contains(query, ignoreCase = true) == true
		}.collect {
			reduceState { state ->
				state.copy(
						allItems = it.allItems,
						filteredItems = it.filteredItems
				)
			}
		}
	}

	private fun observeGroupOfGeofences() = intent {
		cacheStore.observeGroupOfZones()
			.collect {
				// Each emission rebuilds every item, taking its selection from the current
				// selectedIds. Each child carries its group id as the parent adapter id, which
				// onGeofenceSelectionChange uses to find the group.
				listStateHolder.invalidateItemsWithLocalExpansion(
						it.map { groupOfZone ->
							ExpandableListItem.GroupItem(
									groupOfZone.id.toString(),
									if (state.selectedIds.contains(groupOfZone.id)) SelectedState.SELECTED else SelectedState.NOT_SELECTED,
									groupOfZone,
									groupOfZone.units.map { geozone ->
										ExpandableListItem.ChildItem(
												geozone.id.toString(),
												if (state.selectedIds.contains(geozone.id)) SelectedState.SELECTED else SelectedState.NOT_SELECTED,
												geozone,
												groupOfZone.id.toString()
										)
									},
									false
							)
						}
				)
			}
	}

	private fun showUnknownError(error: Throwable) = intent {
		sendSideEffect(SelectZonesSideEffect.ShowUnknownError(error))
	}

	private fun changeProgressState(isProgress: Boolean) = intent {
		reduceState { state -> state.copy(isProgress = isProgress) }
	}
}
