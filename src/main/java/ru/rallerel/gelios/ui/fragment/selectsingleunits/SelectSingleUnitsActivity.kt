/*
 * Lets the user pick units from a searchable, expandable group list and returns the picks to the
 * caller as an activity result. Launch extras are read once, when the view model is created, and
 * the view model owns all screen state. renderState redraws the search text, list, empty label and
 * refresh spinner on each emission. In single mode a unit tap writes the result and finishes at
 * once. In multi mode taps only toggle selection in the view model, and the result is built from
 * its state on confirm or back.
 */
package ru.rallerel.gelios.ui.fragment.selectsingleunits

import android.content.Intent
import android.os.Bundle
import android.text.Editable
import android.text.TextWatcher
import android.view.Menu
import android.view.MenuItem
import androidx.activity.addCallback
import androidx.core.view.isVisible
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
import ru.rallerel.gelios.ui.fragment.selectsingleunits.model.SelectSingleUnitsSideEffect
import ru.rallerel.gelios.ui.fragment.selectsingleunits.model.SelectSingleUnitsState
import ru.rallerel.gelios.ui.newscreens.geliosViewModels
import ru.rallerel.gelios.viewbinding.viewBinding
import ru.rallerel.gelios_core.mvp.model.entity.UnitModel
import ru.rallerel.gelios_core.mvp.model.entity.UnitsGroup
import soft.gelios.expandableadapter.base.ExpandableListItem

class SelectSingleUnitsActivity : BaseAppCompatActivity(R.layout.fragment_unit_list) {

    override val binding by viewBinding<FragmentUnitListBinding>()

    /**
     * Missing extras default to false and an empty id list, so a plain launch gives single-select
     * mode with nothing preselected.
     */
    private val viewModel: SelectSingleUnitsViewModel by geliosViewModels {
        val showOnlyGroup = intent.getBooleanExtra(SHOW_ONLY_GROUP, false)
        val multiSelect = intent.getBooleanExtra(MULTISELECT, false)
        val ids = intent.getLongArrayExtra(SELECTED_IDS)?.toList() ?: emptyList()
        SelectSingleUnitsViewModel(showOnlyGroup, multiSelect, ids)
    }

    /**
     * The adapter is built on first access and reads viewModel.state only then, so its
     * multi-select flag stays fixed for the adapter's life.
     */
    private val unitsAdapter by lifecycleAware {
        SelectUnitExpAdapter(
            mListener = object : SelectUnitExpAdapter.OnUnitClicked {

                override fun onUnitSelected(item: ExpandableListItem.ChildItem<UnitsGroup, UnitModel>) {
                    // In single mode only the tapped unit is returned and the screen closes. In
                    // multi mode the tap goes to the view model, and the result is built later
                    // from its state.
                    if (!viewModel.state.isMultiSelect) {
                        saveResult(item.child.id, item.child.name)
                        finish()
                    } else {
                        viewModel.onUnitSelectionChange(item)
                    }
                }

                override fun onChangeGroupExpandingState(item: ExpandableListItem.GroupItem<UnitsGroup, UnitModel>) {
                    viewModel.changeGroupExpandingState(item)
                }

                override fun onGroupOfUnitSelected(item: ExpandableListItem.GroupItem<UnitsGroup, UnitModel>) {
                    viewModel.onGroupSelectionChange(item)
                }
            },
            mMultiSelect = viewModel.state.isMultiSelect,
            ru.rallerel.gelios.merged.maphepler.R.drawable.ic_default_car
        )
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        initViews()
        initClickers()
        initObservers()
        // This replaces default back handling: in multi mode the current selection is saved as the
        // result before finishing, so leaving by back still returns the picks.
        onBackPressedDispatcher.addCallback {
            if (viewModel.state.isMultiSelect) saveResults()
            finish()
        }
    }

    override fun onCreateOptionsMenu(menu: Menu?): Boolean {
        // The confirm action is shown only in multi mode, because in single mode a tap already
        // finishes the screen.
        if (viewModel.state.isMultiSelect) {
            val inflater = menuInflater
            inflater.inflate(R.menu.menu_confirm, menu)
            return true
        }
        return super.onCreateOptionsMenu(menu)
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        when (item.itemId) {
            // Home finishes without writing a result, so the caller gets only a result set
            // earlier, if there was one.
            android.R.id.home -> finish()
        }
        when (item.itemId) {
            R.id.action_confirm -> {
                // Confirm writes the result and then dispatches back, whose registered callback
                // saves the selection again and finishes.
                saveResults()
                onBackPressedDispatcher.onBackPressed()
            }
        }
        return super.onOptionsItemSelected(item)
    }

    private fun initViews() = with(binding) {
        setSupportActionBar(toolbar)
        supportActionBar?.let {
            it.setTitle(R.string.analytic_select_object)
            it.setDisplayHomeAsUpEnabled(true)
            it.setHomeAsUpIndicator(R.drawable.ic_close)
        }
        footerContainer.isVisible = false
        changeEmptyTextVisibility(false)
    }

    private fun initClickers() = with(binding) {
        inputUnits.addTextChangedListener(object : TextWatcher {
            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {}
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}
            override fun afterTextChanged(s: Editable?) {
                // Each edit goes to the view model, which filters the list; renderState then
                // writes searchQueryFilter back into this field.
                viewModel.filterItems(s.toString())
            }
        })
        inputUnits.setOnFocusChangeListener { view, hasFocus ->
            if (!hasFocus) {
                MainApp.hideKeyboard(this@SelectSingleUnitsActivity, view)
            }
        }
        swipeRefreshUnit.setOnRefreshListener { viewModel.updateUnits() }

        expandedListUnit.run {
            val layoutManager = LinearLayoutManager(this@SelectSingleUnitsActivity)
            setLayoutManager(layoutManager)
            addItemDecoration(DividerItemDecoration(this@SelectSingleUnitsActivity, layoutManager.orientation))
            adapter = unitsAdapter
        }
    }

    private fun initObservers() {
        viewModel.stateFlow
            .flowWithLifecycle(lifecycle)
            .onEach(::renderState)
            .launchIn(lifecycleScope)
        viewModel.sideEffectFlow
            .flowWithLifecycle(lifecycle)
            .onEach(::renderSideEffect)
            .launchIn(lifecycleScope)
    }

    private fun renderState(state: SelectSingleUnitsState) = with(binding) {
        inputUnits.setNewText(state.searchQueryFilter)
        unitsAdapter.setUser(state.user)
        unitsAdapter.submitList(state.filteredItems)
        // The "not found" label shows whenever the filtered list is empty, whether from a search
        // with no match or from no units at all.
        changeEmptyTextVisibility(state.filteredItems.isEmpty())
        swipeRefreshUnit.isRefreshing = state.isProgress
    }

    private fun renderSideEffect(sideEffect: SelectSingleUnitsSideEffect) = when (sideEffect) {
        is SelectSingleUnitsSideEffect.ShowUnknownError -> showErrorToast(sideEffect.error)
    }

    private fun changeEmptyTextVisibility(isShow: Boolean) = with(binding.tvEmptyContent) {
        setText(R.string.not_found_text)
        isVisible = isShow
    }


    private fun saveResult(selectedId: Long, name: String) {
        val bundle = Bundle()
        // ArrayUtils.toPrimitive unboxes the one-element Long array into the long[] that
        // putLongArray needs.
        val primitiveArray = ArrayUtils.toPrimitive(arrayOf(selectedId))
        // The keys "names" and "ids" match SELECTED_NAMES and SELECTED_IDS below. The ids are also
        // put under EXTRA_RETURN_RESULT.
        bundle.putStringArray("names", arrayOf(name))
        bundle.putLongArray("ids", primitiveArray)
        val intent = Intent()
        intent.putExtra(Intent.EXTRA_RETURN_RESULT, primitiveArray)
        intent.putExtras(bundle)
        setResult(RESULT_OK, intent)
    }

    private fun saveResults() {
        val bundle = Bundle()
        val currentState = viewModel.state
        bundle.putStringArray("names", currentState.selectedNames.toTypedArray())
        // Names and ids are written as two parallel arrays taken from separate lists in the state.
        val primitiveArray = ArrayUtils.toPrimitive(currentState.selectedIds.toTypedArray())
        bundle.putLongArray("ids", primitiveArray)
        val intent = Intent()
        intent.putExtra(Intent.EXTRA_RETURN_RESULT, primitiveArray)
        intent.putExtras(bundle)
        setResult(RESULT_OK, intent)
    }
    /**
     * These keys name the launch extras, and "ids" and "names" are also used as keys in the
     * returned result.
     */
    companion object {
        const val MULTISELECT = "mlt"
        const val SELECTED_IDS = "ids"
        const val SELECTED_NAMES = "names"
        const val SHOW_ONLY_GROUP = "only_gr"
    }
}
