/*
 * Keeps one holder object per data item on an attached map in step with a submitted list of items.
 * submitList diffs the old and new lists on the computation dispatcher while holding a mutex. On
 * the UI dispatcher it then stores the new list and feeds the deletions, insertions and changes
 * through updatesCallback, which deletes, creates or updates holders keyed by each item's unique
 * id. Attaching a map builds holders for the current data, while detaching or destroy empties the
 * holder registry.
 */
package io.github.pelrato.maphelper.map.adapter

import kotlinx.coroutines.CoroutineDispatcher
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.CoroutineStart
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.cancel
import kotlinx.coroutines.launch
import kotlinx.coroutines.sync.Mutex
import kotlinx.coroutines.sync.withLock
import kotlinx.coroutines.withContext

@Suppress("TooManyFunctions")
abstract class MapAdapter<Map, Data, ViewHolder : MapAdapter.MapViewHolder<Data>>(
    private val diffUtilCallback: MapDiffUtil.Callback<Data>,
    private val uiDispatcher: CoroutineDispatcher = Dispatchers.Main.immediate,
    private val computationDispatcher: CoroutineDispatcher = Dispatchers.Default
) {

    private var mapView: Map? = null

    /**
     * SupervisorJob keeps one failed coroutine from cancelling the scope and every later submit;
     * launches run on the UI dispatcher unless told otherwise.
     */
    private val coroutineScope = CoroutineScope(uiDispatcher + SupervisorJob())

    private val diffUtil = MapDiffUtil<Data>()

    /**
     * Keyed by getItemUniqueId; two items with the same id share one slot, and the later create
     * overwrites the earlier holder.
     */
    private val viewHolders = linkedMapOf<String, ViewHolder>()

    /**
     * Serialises submitList, the attach-time creation pass and findViewHolder, so data and
     * viewHolders are never read halfway through an update.
     */
    private val mutex = Mutex()

    /**
     * Invoked by dispatchUpdatesTo on the UI dispatcher; every event is dropped while no map is
     * attached.
     */
    internal val updatesCallback = object: MapDiffUtil.MapUpdateCallback<Data> {

        override fun onDeleted(items: List<Data>) {
            items.forEachIfMapAttached { item -> deleteViewHolder(item) }
        }

        override fun onInserted(items: List<Data>) {
            items.forEachIfMapAttached { item -> createViewHolder(item) }
        }

        override fun onChanged(items: List<Data>) {
            items.forEachIfMapAttached { item -> updateViewHolder(item) }
        }
    }

    private val mapAdapterLifecycleObservers = arrayListOf<MapAdapterLifecycleObserver<Map>>()

    /**
     * Replaced only by submitList, under the lock, and by destroy.
     */
    protected var data: List<Data> = emptyList()
        private set

    protected abstract fun onCreateViewHolder(
        mapView: Map,
        item: Data,
        viewType: Int
    ): ViewHolder

    /**
     * Returning 0 for every item gives all items one shared view type.
     */
    protected open fun getItemViewType(item: Data): Int = 0

    protected open fun onUpdateViewHolder(
        mapView: Map,
        mapObject: ViewHolder,
        dataItem: Data
    ) {
        mapObject.update(dataItem)
    }

    /**
     * Observers hear of the attach before any holder exists, and invalidateMap is called right
     * after the launch, possibly before the locked creation pass has run.
     */
    open fun onAttachedToMapView(mapView: Map) {
        this.mapView = mapView
        mapAdapterLifecycleObservers.forEach { observer -> observer.onAttachedToMapView(mapView) }
        coroutineScope.launch(uiDispatcher) {
            mutex.withLock {
                data.forEach { item -> createViewHolder(item) }
            }
        }
        invalidateMap(mapView)
    }

    protected open fun invalidateMap(mapView: Map) {

    }

    /**
     * Holders are forgotten without calling onDeleteViewHolder for them.
     */
    open fun onDetachedFromMapView(mapView: Map) {
        mapAdapterLifecycleObservers.forEach { observer -> observer.onDetachedFromMapView(mapView) }
        this.mapView = null
        viewHolders.clear()
    }

    protected abstract fun onDeleteViewHolder(mapView: Map, mapObject: ViewHolder)

    fun submitList(newData: List<Data>) {
        // Started at once, so submits wait for the lock in the order they are made and the last
        // list submitted is the one applied last.
        coroutineScope.launch(start = CoroutineStart.UNDISPATCHED) {
            mutex.withLock {
                // Both lists are copied so that later changes by the caller cannot alter what is
                // stored.
                val oldData = data.toList()
                val newDataCopy = newData.toList()
                // The diff runs off the UI thread; only its application below needs the UI
                // dispatcher.
                val diff = withContext(computationDispatcher) { diffUtil.calculateDiff(oldData, newData, diffUtilCallback) }
                // The data swap, the holder callbacks and the invalidation happen together, so
                // holders match data by the time the lock is released.
                withContext(uiDispatcher) {
                    data = newDataCopy
                    diff.dispatchUpdatesTo(updatesCallback)
                    mapView?.let(::invalidateMap)
                }
            }
        }
    }

    /**
     * Cancelling the scope last ends pending submits and lookups, so the adapter is not meant to
     * be used again.
     */
    fun destroy() {
        viewHolders.clear()
        mapView?.let(::onDetachedFromMapView)
        mapView = null
        mapAdapterLifecycleObservers.clear()
        data = emptyList()
        coroutineScope.cancel()
    }

    /**
     * Reads under the lock, so the result reflects the last applied list; onFound gets null if no
     * item matches or that item has no holder.
     */
    fun findViewHolder(predicate: (Data) -> Boolean, onFound: (ViewHolder?) -> Unit) {
        coroutineScope.launch(computationDispatcher) {
            mutex.withLock {
                val itemUniqueId = data.find(predicate)?.let(diffUtilCallback::getItemUniqueId)
                val viewHolder = itemUniqueId?.let(viewHolders::get)
                withContext(uiDispatcher) { onFound(viewHolder) }
            }
        }
    }

    fun addObserver(observer: MapAdapterLifecycleObserver<Map>) {
        mapAdapterLifecycleObservers += observer
    }

    fun removeObserver(observer: MapAdapterLifecycleObserver<Map>) {
        mapAdapterLifecycleObservers -= observer
    }

    private fun List<Data>.forEachIfMapAttached(block: (Data) -> Unit) {
        if (mapView != null) {
            forEach(block)
        }
    }

    /**
     * If the item never got a holder, onDeleteViewHolder is not called.
     */
    private fun deleteViewHolder(item: Data) {
        val itemUniqueId = diffUtilCallback.getItemUniqueId(item)
        val viewHolder = viewHolders.remove(itemUniqueId)
        val mapView = mapView
        if (mapView != null && viewHolder != null) onDeleteViewHolder(mapView, viewHolder)
    }

    /**
     * Returns without creating a holder when detached; the next attach creates holders for the
     * stored data.
     */
    private fun createViewHolder(item: Data) {
        val mapView = mapView ?: return
        val itemUniqueId = diffUtilCallback.getItemUniqueId(item)
        val viewType = getItemViewType(item)
        val newViewHolder = onCreateViewHolder(mapView, item, viewType)
        viewHolders[itemUniqueId] = newViewHolder
    }

    private fun updateViewHolder(item: Data) {
        val mapViewNotNull = mapView ?: return
        val itemUniqueId = diffUtilCallback.getItemUniqueId(item)
        // A change for an item that has no holder is ignored.
        val viewHolderNotNull = viewHolders[itemUniqueId] ?: return
        onUpdateViewHolder(mapViewNotNull, viewHolderNotNull, item)
    }

    /**
     * The default onUpdateViewHolder calls update with the changed item.
     */
    interface MapViewHolder<Data> {

        fun update(item: Data)
    }
}
