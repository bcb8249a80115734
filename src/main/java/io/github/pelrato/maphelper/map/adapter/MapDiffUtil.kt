package io.github.pelrato.maphelper.map.adapter

class MapDiffUtil<T> {

    /**
     * Items match by unique id; for a duplicate id within one list, associateBy keeps the last
     * item.
     */
    internal fun calculateDiff(
        oldList: List<T>,
        newList: List<T>,
        callback: Callback<T>,
    ): MapDiffResult<T> {
        val oldMap = oldList
            .associateBy { callback.getItemUniqueId(it) }
        val newMap = newList
            .associateBy { callback.getItemUniqueId(it) }
        val inserted = mutableListOf<T>()
        val changed = mutableListOf<T>()
        // Removed items keep their old-list order.
        val removed = oldList.filter { !newMap.containsKey(callback.getItemUniqueId(it)) }
        newList.forEach {
            val itemUniqueId = callback.getItemUniqueId(it)
            if (!oldMap.containsKey(itemUniqueId)) inserted.add(it)
            // Newly inserted items have no old counterpart, so they are never also reported as
            // changed.
            val oldItem = oldMap[itemUniqueId] ?: return@forEach
            // Changed entries carry the new item, not the old one.
            if (!callback.areContentsTheSame(oldItem, it)) changed.add(it)
        }
        return MapDiffResult(inserted, removed, changed)
    }

    abstract class Callback<T> {
        abstract fun getItemUniqueId(item: T): String

        /**
         * Decides whether two items with the same unique id have the same data.
         *
         * This information is used to detect if the contents of an item have changed.
         *
         * @param oldItem The item in the old list.
         * @param newItem The item in the new list.
         * @return True if the contents of the items are the same or false if they are different.
         */
        abstract fun areContentsTheSame(oldItem: T, newItem: T): Boolean
    }

    data class MapDiffResult<T>(
        val insertedItems: List<T>,
        val deletedItems: List<T>,
        val changedItems: List<T>,
    ) {

        /**
         * Deletions go first, then insertions, then changes, and an empty group triggers no
         * callback.
         */
        fun dispatchUpdatesTo(updateCallback: MapUpdateCallback<T>) {
            if (deletedItems.isNotEmpty()) {
                updateCallback.onDeleted(deletedItems)
            }
            if (insertedItems.isNotEmpty()) {
                updateCallback.onInserted(insertedItems)
            }
            if (changedItems.isNotEmpty()) {
                updateCallback.onChanged(changedItems)
            }
        }
    }

    interface MapUpdateCallback<T> {

        fun onInserted(items: List<T>)

        fun onDeleted(items: List<T>)

        fun onChanged(items: List<T>)
    }
}
