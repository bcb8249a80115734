// Stand-in for the maker's expandable-list library (not served): the rows of a list and which groups the user opened.
package soft.gelios.expandableadapter.base

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.SharingStarted
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.combine
import kotlinx.coroutines.flow.stateIn
import kotlinx.coroutines.flow.update

/**
 * Root rows by adapterId, in list order. A group the user expanded or collapsed keeps that state
 * over later item lists; other groups take isExpanded from their item.
 */
class BaseExpandableStateHolder<G, C>(scope: CoroutineScope) {

    private val items = MutableStateFlow<Map<String, ExpandableListItem<G, C>>>(emptyMap())

    private val localExpansion = MutableStateFlow<Map<String, Boolean>>(emptyMap())

    val state: StateFlow<Map<String, ExpandableListItem<G, C>>> =
        combine(items, localExpansion) { items, expansion ->
            items.mapValues { (id, item) ->
                val expanded = expansion[id]
                if (item is ExpandableListItem.GroupItem && expanded != null && expanded != item.isExpanded) {
                    item.copy(isExpanded = expanded)
                } else {
                    item
                }
            }
        }.stateIn(scope, SharingStarted.Eagerly, emptyMap())

    fun updateState(transform: (Map<String, ExpandableListItem<G, C>>) -> Map<String, ExpandableListItem<G, C>>) {
        items.update(transform)
    }

    fun invalidateItemsWithLocalExpansion(items: List<ExpandableListItem<G, C>>) {
        this.items.value = items.associateByTo(LinkedHashMap()) { it.adapterId }
    }

    /** Opens a closed group and closes an open one. */
    fun changeLocalExpandedState(groupItem: ExpandableListItem.GroupItem<G, C>) {
        localExpansion.update { it + (groupItem.adapterId to !(it[groupItem.adapterId] ?: groupItem.isExpanded)) }
    }
}
