/*
 * Shows geozones and their groups in an expandable list so the user can select some, then returns
 * the selected IDs and names as the activity result. Launch extras configure SelectZonesViewModel,
 * and all state lives in the view model. List clicks, search text and pull-to-refresh are
 * forwarded to it. Its state and side-effect flows are rendered back into the views. Leaving
 * through back or the confirm action runs a back callback that writes the selection into the
 * result Intent before the activity finishes.
 */
package ru.rallerel.gelios.ui.fragment.selectzones

import android.content.Intent
import android.os.Bundle
import android.text.Editable
import android.text.TextWatcher
import android.view.Menu
import android.view.MenuItem
import android.view.View
import androidx.activity.addCallback
import androidx.lifecycle.flowWithLifecycle
import androidx.lifecycle.lifecycleScope
import androidx.recyclerview.widget.DividerItemDecoration
import androidx.recyclerview.widget.LinearLayoutManager
import kotlinx.coroutines.flow.launchIn
import kotlinx.coroutines.flow.onEach
import org.apache.commons.lang3.ArrayUtils
import ru.rallerel.gelios.MainApp
import ru.rallerel.gelios.R
import ru.rallerel.gelios.databinding.FragmentUnitListBinding
import ru.rallerel.gelios.lifecycle.lifecycleAware
import ru.rallerel.gelios.mvi.extensions.state
import ru.rallerel.gelios.setNewText
import ru.rallerel.gelios.showErrorToast
import ru.rallerel.gelios.ui.activity.BaseAppCompatActivity
import ru.rallerel.gelios.ui.fragment.selectzones.model.SelectZonesSideEffect
import ru.rallerel.gelios.ui.fragment.selectzones.model.SelectZonesState
import ru.rallerel.gelios.ui.newscreens.geliosViewModels
import ru.rallerel.gelios.viewbinding.ActivityViewBindingDelegate
import ru.rallerel.gelios_core.mvp.model.entity.Geozone
import ru.rallerel.gelios_core.mvp.model.entity.GroupOfZone
import soft.gelios.expandableadapter.base.ExpandableListItem

class SelectZonesActivity : BaseAppCompatActivity(R.layout.fragment_unit_list) {

    override val binding: FragmentUnitListBinding by ActivityViewBindingDelegate { FragmentUnitListBinding.inflate(layoutInflater) }

    /**
     * The adapter reads showOnlyGroups and isMultiSelect from the view model once, when it is
     * created. A later change to those flags does not reach this adapter instance. Click callbacks
     * do nothing but forward the item to the view model, which decides the new selection.
     */
    private val unitAdapter: ZoneAdapter by lifecycleAware {
        ZoneAdapter(
            object : ZoneAdapter.OnUnitClicked {
                override fun onGeozoneSelected(unit: ExpandableListItem.ChildItem<GroupOfZone, Geozone>) {
                    viewModel.onGeofenceSelectionChange(unit)
                }

                override fun onGroupSelected(groupItem: ExpandableListItem.GroupItem<GroupOfZone, Geozone>) {
                    viewModel.onGroupSelectionChange(groupItem)
                }

                override fun changeGroupExpandedState(groupItem: ExpandableListItem.GroupItem<GroupOfZone, Geozone>) {
                    viewModel.changeGroupExpandingState(groupItem)
                }

            },
            viewModel.state.showOnlyGroups,
            viewModel.state.isMultiSelect
        )
    }
    /**
     * Missing extras fall back to defaults: groups and zones are both listed, multi-select is on,
     * and nothing is preselected. A null SELECTED_IDS array becomes an empty list.
     */
    private val viewModel: SelectZonesViewModel by geliosViewModels {
        val onlyGroupsSelect = intent.getBooleanExtra(SHOW_ONLY_GROUP, false)
        val multiSelect = intent.getBooleanExtra(MULTISELECT, true)
        val ids = intent.getLongArrayExtra(SELECTED_IDS)
        val listId = ids?.toList() ?: emptyList()
        SelectZonesViewModel(onlyGroupsSelect, multiSelect, listId)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        initViews()
        initClickers()
        initObservers()
    }

    override fun onCreateOptionsMenu(menu: Menu?): Boolean {
        val inflater = menuInflater
        inflater.inflate(R.menu.menu_confirm, menu)
        return true
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        val id = item.itemId

        // Home closes the activity directly, skipping the back callback registered in
        // initClickers. Because of that, this path does not store the selection in the result.
        if (id == android.R.id.home) {
            finish()
        }

        // Confirm goes through the back dispatcher on purpose, so the callback that fills the
        // result Intent runs before the activity closes.
        if (id == R.id.action_confirm) {
            onBackPressedDispatcher.onBackPressed()
        }

        return super.onOptionsItemSelected(item)
    }

    private fun initViews() {
        initAppBar()
        binding.footerContainer.visibility = View.GONE
        val layoutManager = LinearLayoutManager(this)
        binding.expandedListUnit.layoutManager = layoutManager
        val dividerItemDecoration = DividerItemDecoration(this, layoutManager.orientation)
        binding.expandedListUnit.addItemDecoration(dividerItemDecoration)
        // Each of view types 0 and 1 can keep up to 20 recycled views, which raises the pool's
        // default per-type limit.
        binding.expandedListUnit.recycledViewPool.setMaxRecycledViews(0, 20)
        binding.expandedListUnit.recycledViewPool.setMaxRecycledViews(1, 20)
        binding.expandedListUnit.adapter = unitAdapter
    }

    private fun initAppBar() {
        setSupportActionBar(binding.toolbar)
        val supportActionBar = supportActionBar
        supportActionBar?.run {
            // The title depends on whether only groups are listed.
            setTitle(if (viewModel.state.showOnlyGroups) R.string.analytic_select_zone_group else
                R.string.analytic_select_zone)
            setDisplayHomeAsUpEnabled(true)
            setHomeAsUpIndicator(R.drawable.ic_close)
        }
    }

    private fun initClickers() {
        binding.inputUnits.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {}

            override fun afterTextChanged(s: Editable?) {
                // Each edit sends the full current text as the search query; filtering itself
                // happens in the view model.
                viewModel.setSearchQuery(s.toString())
            }
        })

        // The keyboard is hidden whenever the search field loses focus.
        binding.inputUnits.setOnFocusChangeListener { v, hasFocus ->
            if (!hasFocus) {
                MainApp.hideKeyboard(
                    this,
                    v
                )
            }
        }
        binding.swipeRefreshUnit.setOnRefreshListener {
            viewModel.refreshGeofences()
        }
        // The callback turns the Long list into a primitive long array, for example [5, 7] becomes
        // long[]{5, 7}. It stores the IDs twice, under SELECTED_IDS and under
        // Intent.EXTRA_RETURN_RESULT, and stores the names under SELECTED_NAMES.
        onBackPressedDispatcher.addCallback {
            val extras = Bundle()
            extras.putStringArray(SELECTED_NAMES, viewModel.state.selectedNames.toTypedArray())
            val extra = viewModel.state.selectedIds.toTypedArray()
            extras.putLongArray(
                SELECTED_IDS,
                ArrayUtils.toPrimitive(extra)
            )
            val intent = Intent()
            intent.putExtra(
                Intent.EXTRA_RETURN_RESULT,
                ArrayUtils.toPrimitive(extra)
            )
            intent.putExtras(extras)
            setResult(RESULT_OK, intent)
            // The callback removes itself before re-dispatching back, so the second onBackPressed
            // goes to the default handling and closes the activity. Without the removal it would
            // land in this same callback again.
            remove()
            onBackPressedDispatcher.onBackPressed()
        }
    }

    private fun initObservers() {
        // flowWithLifecycle collects only while the activity is at least STARTED, so no rendering
        // happens while it is stopped.
        viewModel.stateFlow.flowWithLifecycle(lifecycle)
            .onEach { renderState(it) }
            .launchIn(lifecycleScope)

        viewModel.sideEffectFlow.flowWithLifecycle(lifecycle)
            .onEach { sideEffect -> renderSideEffect(sideEffect) }
            .launchIn(lifecycleScope)
    }

    private fun renderState(state: SelectZonesState) {
        with(binding) {
            // The query from state is written back into the search field. Each render shows the
            // filtered list and ties the refresh spinner to isProgress.
            inputUnits.setNewText(state.searchQueryFilter)
            unitAdapter.submitList(state.filteredItems)
            swipeRefreshUnit.isRefreshing = state.isProgress
        }
    }

    private fun renderSideEffect(sideEffect: SelectZonesSideEffect) {
        // ShowUnknownError is the only side effect this when handles, and it appears as an error
        // toast.
        when (sideEffect) {
            is SelectZonesSideEffect.ShowUnknownError -> showErrorToast(sideEffect.error)
        }
    }

    /**
     * Callers must build the launch Intent and read the result with these keys.
     */
    companion object {
        const val SHOW_ONLY_GROUP = "only_gr"
        const val SELECTED_IDS = "ids"
        const val SELECTED_NAMES = "names"
        const val MULTISELECT = "mlt"
    }
}
