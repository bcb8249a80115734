/*
 * Shows a searchable, pull-to-refresh expandable list with a three-state select-all button, and
 * leaves loading, selection and the adapter to subclasses. onCreateView inflates the layout, finds
 * the views and wires their listeners in init. onViewCreated then collects the presenter's
 * itemsState and passes each list to showData. Every edit of the search field calls the
 * presenter's filterItems, and onResume reloads items and reapplies the current filter. The
 * select-all button follows getSelected and is set silently, so syncing it does not fire
 * onSelectedAll or onDeselectedAll.
 */
package ru.rallerel.gelios.ui.fragment

import android.os.Bundle
import android.text.Editable
import android.text.TextWatcher
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import android.widget.TextView
import androidx.annotation.DrawableRes
import androidx.lifecycle.flowWithLifecycle
import androidx.lifecycle.lifecycleScope
import androidx.recyclerview.widget.DividerItemDecoration
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import kotlinx.coroutines.flow.launchIn
import kotlinx.coroutines.flow.onEach
import ru.rallerel.gelios.MainApp
import ru.rallerel.gelios.R
import ru.rallerel.gelios.ui.custom_view.MultiStateButton
import ru.rallerel.gelios_core.mvp.model.entity.User
import ru.rallerel.gelios_core.mvp.presenter.BaseSelectExpandablePresenter
import ru.rallerel.gelios_core.mvp.views.SelectUnitsView
import soft.gelios.expandableadapter.base.BaseExpandableAdapter
import soft.gelios.expandableadapter.base.ExpandableListItem

abstract class BaseSelectExpandableFragment<Group, Child> : BaseFragment<BaseSelectExpandablePresenter<List<ExpandableListItem<Group, Child>>>>(), SelectUnitsView<ExpandableListItem<Group, Child>> {

    protected var unitListView: RecyclerView? = null
    private var selectAllCheck: MultiStateButton? = null
    private var refreshLayoutUnit: SwipeRefreshLayout? = null
    protected var unitAdapter: BaseExpandableAdapter<Group, Child>? = null
    protected var searchText: EditText? = null
    private var emptyTextView: TextView? = null


    @DrawableRes
    // todo: пока переопределяем. надо придумать другое решение
    var defaultIconRes = ru.rallerel.gelios.merged.maphepler.R.drawable.ic_default_car
    var defaultRealmFilterPath = "units.name"

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        // findViews must run before init, because init attaches listeners and the adapter to the
        // views that findViews looks up.
        val view: View = inflater.inflate(R.layout.fragment_unit_list, container, false)
        findViews(view)
        init()
        return view
    }


    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // If presenter is still null here, nothing is collected. flowWithLifecycle collects only
        // while the view lifecycle is at least STARTED, so updates pause after the view stops.
        // Each emitted list is shown with a new default User.
        presenter?.itemsState?.flowWithLifecycle(viewLifecycleOwner.lifecycle)?.onEach {
            showData(it, User())
            changeEmptyTextVisibility(it.isEmpty())
        }?.launchIn(viewLifecycleOwner.lifecycleScope)
    }

    private fun findViews(view: View) {
        unitListView = view.findViewById(R.id.expanded_list_unit)
        selectAllCheck = view.findViewById(R.id.select_all_button)
        refreshLayoutUnit = view.findViewById(R.id.swipe_refresh_unit)
        searchText = view.findViewById(R.id.input_units)
        emptyTextView = view.findViewById(R.id.tvEmptyContent)
    }

    fun changeEmptyTextVisibility(visible: Boolean) {
        val visibility: Int = if (visible) View.VISIBLE else View.GONE
        // The text is reset on every call, so whenever the view is visible it shows the not-found
        // message.
        emptyTextView?.setText(R.string.not_found_text)
        emptyTextView?.visibility = visibility
    }

    private fun init() {
        searchText?.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {

            }

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
            }

            override fun afterTextChanged(s: Editable) {
                presenter?.filterItems(s.toString())

            }
        })

        searchText?.onFocusChangeListener = View.OnFocusChangeListener { view, hasFocus ->
            if (!hasFocus) MainApp.hideKeyboard(context, view)
        }
        refreshLayoutUnit?.setOnRefreshListener { refreshItems() }

        val layoutManager = LinearLayoutManager(context)
        unitListView?.layoutManager = layoutManager

        val itemDecoration: RecyclerView.ItemDecoration =
            DividerItemDecoration(unitListView?.context, layoutManager.orientation)
        unitListView?.addItemDecoration(itemDecoration)
        // getAdapter is called once per view creation, so each new view gets the adapter the
        // subclass builds.
        unitAdapter = getAdapter()
        unitListView?.adapter = unitAdapter
        changeEmptyTextVisibility(false)

        // Keeps up to 20 recycled holders for each of view types 0 and 1.
        unitListView?.recycledViewPool?.setMaxRecycledViews(0, 20)
        unitListView?.recycledViewPool?.setMaxRecycledViews(1, 20)


        // Only NONE and FULL trigger an action. A change to SEMI does nothing here.
        selectAllCheck?.setOnStateChangeListener { button, _ ->
            val state = button.state
            if (state == MultiStateButton.States.NONE) onDeselectedAll()
            if (state == MultiStateButton.States.FULL) onSelectedAll()
        }
    }

    override fun onStart() {
        super.onStart()
        // Syncs on every start, so the button reflects getSelected before any new data arrives.
        syncSelectAllButtonState()
    }

    /**
     * Обновить галочку «Выбрать все» по значению [getSelected]:
     * `null` → SEMI, `true` → FULL, `false` → NONE. Без лишних колбэков.
     */
    protected fun syncSelectAllButtonState() {
        when (getSelected()) {
            null -> selectAllCheck?.setStateSilent(MultiStateButton.States.SEMI)
            true -> selectAllCheck?.setStateSilent(MultiStateButton.States.FULL)
            else -> selectAllCheck?.setStateSilent(MultiStateButton.States.NONE)
        }
    }

    override fun onResume() {
        super.onResume()
        // Reloads the items first, then reapplies the text already in the search field, so a
        // resumed list keeps its filter.
        getItemsFromPresenter()
        presenter?.filterItems(searchText?.text.toString())
    }

    override fun showRefreshData(show: Boolean) {
        refreshLayoutUnit?.isRefreshing = show
    }

    override fun showData(groups: List<ExpandableListItem<Group, Child>>, user: User) {
        // submitList replaces the adapter contents. The select-all state and the empty message are
        // then updated to match the new list.
        unitAdapter?.submitList(groups)
        syncSelectAllButtonState()
        changeEmptyTextVisibility(groups.isEmpty())
    }

    override fun enableButton(state: Boolean) {
        selectAllCheck?.isEnabled = state
        // Syncing only on enable restores the button to the current selection. A disabled button
        // keeps its last state.
        if (state) syncSelectAllButtonState()
    }

    fun onOpen() {
    }

    fun onClose() {
    }

    /**
     * Item-level handlers keyed by item id, left to subclasses and their adapter.
     */
    protected abstract fun onClicked(itemId: Long)

    protected abstract fun onSelected(itemId: Long)

    /**
     * Called from the select-all listener when the user moves the button to NONE or FULL.
     */
    protected abstract fun onDeselectedAll()

    protected abstract fun onSelectedAll()

    /**
     * Invoked by the pull-to-refresh gesture.
     */
    protected abstract fun refreshItems()

    protected abstract fun getSelected(): Boolean?

    protected abstract fun getAdapter(): BaseExpandableAdapter<Group, Child>

    /**
     * Called on every onResume, before the current filter is reapplied.
     */
    protected abstract fun getItemsFromPresenter()

}
