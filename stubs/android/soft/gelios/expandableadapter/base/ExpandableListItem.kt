// Stand-in for the maker's expandable-list library (not served): a row of an expandable list.
package soft.gelios.expandableadapter.base

import java.util.Objects

/**
 * A group with its child rows, or a child row. adapterId tells rows of one kind apart.
 */
sealed class ExpandableListItem<out G, out C> {

    abstract val adapterId: String

    /**
     * Built through the companion, so a child made without type arguments fits any group type.
     */
    class ChildItem<out G, out C> private constructor(
        override val adapterId: String,
        val state: SelectedState,
        val child: C,
        val parentAdapterId: String,
    ) : ExpandableListItem<G, C>() {

        val selectedState: SelectedState get() = state

        fun copy(state: SelectedState = this.state): ChildItem<G, C> =
            ChildItem(adapterId, state, child, parentAdapterId)

        override fun equals(other: Any?): Boolean = other is ChildItem<*, *> && other.adapterId == adapterId &&
            other.state == state && other.child == child && other.parentAdapterId == parentAdapterId

        override fun hashCode(): Int = Objects.hash(adapterId, state, child, parentAdapterId)

        companion object {
            operator fun <C> invoke(
                adapterId: String,
                state: SelectedState,
                child: C,
                parentAdapterId: String,
            ): ChildItem<Nothing, C> = ChildItem(adapterId, state, child, parentAdapterId)

            @JvmName("ofStableId")
            operator fun <G, C> invoke(stableId: String, child: C, parentStableId: String): ChildItem<G, C> =
                ChildItem(stableId, SelectedState.NOT_SELECTED, child, parentStableId)

            @JvmName("ofId")
            operator fun <C> invoke(id: String, parentId: String, child: C): ChildItem<Nothing, C> =
                ChildItem(id, SelectedState.NOT_SELECTED, child, parentId)
        }
    }

    data class GroupItem<out G, out C>(
        override val adapterId: String,
        val state: SelectedState,
        val group: G,
        val childItems: List<ChildItem<G, C>>,
        val isExpanded: Boolean,
    ) : ExpandableListItem<G, C>() {

        constructor(stableId: String, group: G, childItems: List<ChildItem<G, C>>, isExpanded: Boolean) :
            this(stableId, SelectedState.NOT_SELECTED, group, childItems, isExpanded)

        /**
         * A selected group stays SELECTED; otherwise it is SELECTED when all its children are and
         * PARTIALLY_SELECTED when some are, e.g. 2 of 5 children selected.
         */
        val selectedState: SelectedState
            get() = when {
                state == SelectedState.SELECTED -> SelectedState.SELECTED
                childItems.isNotEmpty() && childItems.all { it.selectedState == SelectedState.SELECTED } ->
                    SelectedState.SELECTED
                childItems.any { it.selectedState != SelectedState.NOT_SELECTED } -> SelectedState.PARTIALLY_SELECTED
                else -> state
            }

        companion object {
            operator fun <G, C> invoke(
                id: String,
                group: G,
                children: List<ChildItem<G, C>>,
                isExpanded: Boolean,
            ): GroupItem<G, C> = GroupItem(id, SelectedState.NOT_SELECTED, group, children, isExpanded)

            operator fun <G, C> invoke(
                id: String,
                parentItem: G,
                childItems: List<ChildItem<G, C>>,
                isExpanded: Boolean,
                state: SelectedState = SelectedState.NOT_SELECTED,
            ): GroupItem<G, C> = GroupItem(id, state, parentItem, childItems, isExpanded)
        }
    }
}
