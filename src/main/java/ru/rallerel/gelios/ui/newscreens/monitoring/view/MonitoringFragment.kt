/*
 * Shows grouped units in a list with search, a connection filter, select-all and swipe-to-refresh,
 * and hands every user action to MonitoringViewModel. The view model's stateFlow is drawn by
 * renderState into the adapter and controls. Its sideEffectFlow carries one-off actions: opening
 * the map tab, an error toast or the filter dialog. The view model is the single source of truth,
 * so views are only written from state, never read back. onViewCreated sets up views, then
 * listeners, then observers, and the rest of the fragment relies on that order.
 */
package ru.rallerel.gelios.ui.newscreens.monitoring.view

import android.os.Bundle
import android.text.Editable
import android.text.TextWatcher
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.appcompat.app.AlertDialog
import androidx.core.content.ContextCompat
import androidx.fragment.app.viewModels
import androidx.lifecycle.flowWithLifecycle
import androidx.lifecycle.lifecycleScope
import androidx.recyclerview.widget.DividerItemDecoration
import kotlinx.coroutines.flow.launchIn
import kotlinx.coroutines.flow.onEach
import ru.rallerel.gelios.MainApp
import ru.rallerel.gelios.R
import ru.rallerel.gelios.databinding.FragmentMonitoringBinding
import ru.rallerel.gelios.lifecycle.lifecycleAware
import ru.rallerel.gelios.showErrorToast
import ru.rallerel.gelios.ui.activity.MainActivity
import ru.rallerel.gelios.ui.custom_view.MultiStateButton
import ru.rallerel.gelios.ui.fragment.BaseFragment
import ru.rallerel.gelios.ui.newscreens.monitoring.MonitoringViewModel
import ru.rallerel.gelios.ui.newscreens.monitoring.model.MonitoringSideEffect
import ru.rallerel.gelios.ui.newscreens.monitoring.model.MonitoringState
import ru.rallerel.gelios.ui.newscreens.monitoring.view.adapter.UnitExpAdapter2
import ru.rallerel.gelios.viewbinding.viewBinding
import ru.rallerel.gelios_core.mvp.events.UnitConnectionState
import ru.rallerel.gelios_core.mvp.model.entity.UnitModel
import ru.rallerel.gelios_core.mvp.model.entity.UnitsGroup
import ru.rallerel.gelios_core.mvp.presenter.EmptyPresenter
import soft.gelios.expandableadapter.base.ExpandableListItem

class MonitoringFragment : BaseFragment<EmptyPresenter>() {

    private val binding by viewBinding<FragmentMonitoringBinding>()

    internal val viewModel: MonitoringViewModel by viewModels()

    /**
     * Each adapter callback forwards straight to one view model method. Clicks, expand/collapse
     * and selection of units or groups never change the list locally; they reach the screen only
     * through the next emitted state.
     */
    private val unitAdapter by lifecycleAware {
        UnitExpAdapter2(object : UnitExpAdapter2.OnUnitClicked {
            override fun onUnitClicked(unitId: Long) {
                viewModel.setUnitClicked(unitId)
            }

            override fun onGroupClicked(unitsGroup: ExpandableListItem.GroupItem<UnitsGroup, UnitModel>) {
                viewModel.changeExpandCollapseState(unitsGroup)
            }

            override fun onUnitSelected(unitId: Long) {
                viewModel.setUnitSelectedInvert(unitId)
            }

            override fun onGroupSelected(unitsGroup: ExpandableListItem.GroupItem<UnitsGroup, UnitModel>) {
                viewModel.setGroupSelected(unitsGroup)
            }
        }, R.drawable.ic_unit_default_new)
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?,
    ): View? = inflater.inflate(R.layout.fragment_monitoring, container, false)

    /**
     * initViews must run before initClickers: it writes the saved query into etSearch before the
     * TextWatcher is attached, so restoring text does not fire setFilterBySearch again. Observers
     * come last, so the first rendered state lands on a fully wired view.
     */
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        initViews()
        initClickers()
        initObservers()
    }

    private fun initViews() {
        val dividerItemDecoration =
            DividerItemDecoration(requireContext(), DividerItemDecoration.VERTICAL)
        val drawable = ContextCompat.getDrawable(requireContext(), R.drawable.divider_unit_list)
        // getDrawable can return null; in that case the decoration keeps its default divider
        // instead of failing.
        if (drawable != null) dividerItemDecoration.setDrawable(drawable)

        binding.rvGroups.adapter = unitAdapter
        binding.rvGroups.addItemDecoration(dividerItemDecoration)
        // Larger recycled pools for view types 0 and 1
        binding.rvGroups.recycledViewPool.setMaxRecycledViews(0, 20)
        binding.rvGroups.recycledViewPool.setMaxRecycledViews(1, 20)

        // Reads the current state value once, synchronously, so the search field shows the query
        // kept in the view model after the view is recreated.
        binding.etSearch.setText(viewModel.stateFlow.value.searchQueryFilter)
    }

    private fun initClickers() {
        binding.ivFilter.setOnClickListener {
            viewModel.showConnectionFilterDialog()
        }

        binding.etSearch.addTextChangedListener(object : TextWatcher {
            override fun afterTextChanged(s: Editable?) {
                // Every edit is sent, including clearing the field, which passes an empty string.
                s?.toString()?.let { text -> viewModel.setFilterBySearch(text) }
            }

            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}
            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {}
        })

        // Hides the keyboard only when the search field loses focus, not on each keystroke.
        binding.etSearch.setOnFocusChangeListener { v, hasFocus ->
            if (!hasFocus) MainApp.hideKeyboard(requireContext(), v)
        }

        binding.swipeRefreshLayout.setOnRefreshListener {
            viewModel.refreshItems()
        }

        // Only the NONE and FULL states change selection in the view model; any other state only
        // updates the label. The label is refreshed on every change, whichever branch runs.
        binding.cbSelectAll.setOnStateChangeListener { button, _ ->
            when (button.state) {
                MultiStateButton.States.NONE -> viewModel.setUnitSelectedAll(false)
                MultiStateButton.States.FULL -> viewModel.setUnitSelectedAll(true)
                else -> Unit
            }
            setSelectedStateText(button.state)
        }
    }

    private fun initObservers() {
        // flowWithLifecycle with the default minimum state STARTED stops collecting while the view
        // is in the background and restarts on return. Using viewLifecycleOwner ends collection
        // when the view is destroyed, even if the fragment itself survives.
        viewModel.stateFlow
            .flowWithLifecycle(viewLifecycleOwner.lifecycle)
            .onEach(::renderState)
            .launchIn(viewLifecycleOwner.lifecycleScope)

        viewModel.sideEffectFlow
            .flowWithLifecycle(viewLifecycleOwner.lifecycle)
            .onEach(::renderSideEffect)
            .launchIn(viewLifecycleOwner.lifecycleScope)
    }

    private fun renderState(state: MonitoringState) {
        // The icon level follows the same order as the dialog items: DISABLED 0, CONNECTED 1,
        // DISCONNECTED 2. The when is exhaustive over the enum, so adding a state will not compile
        // until it gets a level here.
        val filterLevel = when (state.connectionFilterState) {
            UnitConnectionState.DISABLED -> 0
            UnitConnectionState.CONNECTED -> 1
            UnitConnectionState.DISCONNECTED -> 2
        }
        binding.ivFilter.setImageLevel(filterLevel)

        unitAdapter.setUser(state.user)
        unitAdapter.submitList(state.filteredItems)

        // While a load is in progress the refresh spinner shows and select-all is disabled, so
        // selection cannot change mid-refresh.
        binding.swipeRefreshLayout.isRefreshing = state.isProgress
        binding.cbSelectAll.isEnabled = !state.isProgress
        // The button state and its label are both set here from state, so the text matches even
        // when the change comes from the view model rather than a tap.
        binding.cbSelectAll.setStateSilent(state.allUnitsSelectedState)
        setSelectedStateText(state.allUnitsSelectedState)
    }

    private fun renderSideEffect(sideEffect: MonitoringSideEffect) {
        when (sideEffect) {
            is MonitoringSideEffect.OpenMapTab -> {
                (requireActivity() as? MainActivity)?.openMapTab()
            }
            is MonitoringSideEffect.ShowUnknownError -> {
                showErrorToast(sideEffect.error)
            }
            is MonitoringSideEffect.ShowConnectionFilterDialog -> {
                showConnectionFilterDialog(sideEffect.connectionFilterState)
            }
        }
    }

    /**
     * Item index maps to filter in the order of filterOptions; for example, tapping the second
     * entry gives index 1 and so CONNECTED. Any unexpected index falls back to DISABLED.
     */
    private fun showConnectionFilterDialog(
        initialFilter: UnitConnectionState
    ) {
        val filterOptions = arrayOf(
            getString(R.string.connection_filter_off),
            getString(R.string.connection_filter_only_connected),
            getString(R.string.connection_filter_only_disconnected)
        )

        AlertDialog.Builder(requireContext())
            .setTitle(R.string.connection_filter_title)
            .setItems(filterOptions) { _, which ->
                val selectedFilter = when (which) {
                    0 -> UnitConnectionState.DISABLED
                    1 -> UnitConnectionState.CONNECTED
                    2 -> UnitConnectionState.DISCONNECTED
                    else -> UnitConnectionState.DISABLED
                }
                // The dialog does not change the icon itself; the view model's next state does,
                // through renderState.
                viewModel.setConnectionFilterState(selectedFilter)
            }
            .show()
    }

    /**
     * NONE shows the "show all" text and FULL the "all selected" text. Any other state, such as a
     * partial selection, shows the "some selected" text.
     */
    private fun setSelectedStateText(selectedState: MultiStateButton.States) {
        val textResId = when (selectedState) {
            MultiStateButton.States.NONE -> R.string.feature_monitoring_show_all_units
            MultiStateButton.States.FULL -> R.string.feature_monitoring_all_units_selected
            else -> R.string.feature_monitoring_some_units_selected
        }
        binding.cbSelectAll.text = getString(textResId)
    }
}
