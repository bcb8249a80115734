// Stand-in for the maker's expandable-list library (not served): the rows before and after a filter.
package soft.gelios.expandableadapter.base

import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.combine

data class FilteredItems<out G, out C>(
    val allItems: List<ExpandableListItem<G, C>>,
    val filteredItems: List<ExpandableListItem<G, C>>,
)

/**
 * Refilters on every new state or query: children that fail the predicate are dropped, and a group
 * stays only with the children that pass (none left, no group).
 */
fun <G, C, Q> Flow<Map<String, ExpandableListItem<G, C>>>.withFilteredChildItems(
    queryFlow: Flow<Q>,
    filterPredicate: (Q, ExpandableListItem.ChildItem<G, C>) -> Boolean,
): Flow<FilteredItems<G, C>> = combine(this, queryFlow) { items, query ->
    val filtered = items.values.mapNotNull { item ->
        when (item) {
            is ExpandableListItem.ChildItem -> item.takeIf { filterPredicate(query, it) }
            is ExpandableListItem.GroupItem -> item.childItems.filter { filterPredicate(query, it) }
                .takeIf { it.isNotEmpty() }
                ?.let { children -> item.copy(childItems = children) }
        }
    }
    FilteredItems(items.values.toList(), filtered)
}

/**
 * Refilters on every new state or query: groups that fail the predicate are dropped with their
 * children; child rows outside groups stay.
 */
fun <G, C, Q> Flow<Map<String, ExpandableListItem<G, C>>>.withFilteredGroupItems(
    queryFlow: Flow<Q>,
    filterPredicate: (Q, ExpandableListItem.GroupItem<G, C>) -> Boolean,
): Flow<FilteredItems<G, C>> = combine(this, queryFlow) { items, query ->
    val filtered = items.values.filter { item ->
        item !is ExpandableListItem.GroupItem || filterPredicate(query, item)
    }
    FilteredItems(items.values.toList(), filtered)
}
