/*
 * Shows geofences sorted into expandable groups in a list and passes every user action on that
 * list to GroupedGeofencesViewModel. Adapter callbacks and pull-to-refresh each call one
 * view-model method. The view model answers with a new state: its filteredItems list goes to the
 * adapter, and its isProgress flag drives the refresh spinner. One-off side effects arrive on a
 * separate flow and either open the map tab or show an error toast.
 */
package ru.rallerel.gelios.ui.newscreens.geofences.grouped.view

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.core.content.ContextCompat
import androidx.lifecycle.flowWithLifecycle
import androidx.lifecycle.lifecycleScope
import androidx.recyclerview.widget.DividerItemDecoration
import kotlinx.coroutines.flow.launchIn
import kotlinx.coroutines.flow.onEach
import ru.rallerel.gelios.Injector
import ru.rallerel.gelios.R
import ru.rallerel.gelios.databinding.FragmentGroupedGeofencesBinding
import ru.rallerel.gelios.lifecycle.lifecycleAware
import ru.rallerel.gelios.showErrorToast
import ru.rallerel.gelios.ui.activity.MainActivity
import ru.rallerel.gelios.ui.fragment.BaseFragment
import ru.rallerel.gelios.ui.newscreens.geliosViewModels
import ru.rallerel.gelios.ui.newscreens.geofences.common.ui.adapter.GeofenceGroupedExpAdapter2
import ru.rallerel.gelios.ui.newscreens.geofences.grouped.GroupedGeofencesViewModel
import ru.rallerel.gelios.ui.newscreens.geofences.grouped.model.GroupedGeofencesSideEffect
import ru.rallerel.gelios.ui.newscreens.geofences.grouped.model.GroupedGeofencesState
import ru.rallerel.gelios.viewbinding.viewBinding
import ru.rallerel.gelios_core.mvp.model.entity.Geozone
import ru.rallerel.gelios_core.mvp.model.entity.GroupOfZone
import ru.rallerel.gelios_core.mvp.presenter.EmptyPresenter
import soft.gelios.expandableadapter.base.ExpandableListItem

class GroupedGeofencesFragment : BaseFragment<EmptyPresenter>() {

    private val binding by viewBinding<FragmentGroupedGeofencesBinding>()

    private val viewModel: GroupedGeofencesViewModel by geliosViewModels {
        GroupedGeofencesViewModel(Injector.geofenceCallback)
    }

    /**
     * Each callback only hands the item to the view model, so selection and expansion changes
     * reach the list through a new state in renderState rather than being applied here.
     */
    private val geofenceAdapter: GeofenceGroupedExpAdapter2 by lifecycleAware {
        GeofenceGroupedExpAdapter2(object : GeofenceGroupedExpAdapter2.OnUnitClicked {
            override fun onUnitClicked(item: ExpandableListItem.ChildItem<GroupOfZone, Geozone>) {
                viewModel.onGeofenceClicked(item)
            }

            override fun onUnitSelected(item: ExpandableListItem.ChildItem<GroupOfZone, Geozone>) {
                viewModel.onGeofenceSelectionChange(item)
            }

            override fun onGroupOfUnitSelected(item: ExpandableListItem.GroupItem<GroupOfZone, Geozone>) {
                viewModel.onGroupSelectionChange(item)
            }

            override fun changeGroupExpandingState(item: ExpandableListItem.GroupItem<GroupOfZone, Geozone>) {
                viewModel.changeGroupExpandingState(item)
            }
        })
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View = inflater.inflate(R.layout.fragment_grouped_geofences, container, false)

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // The adapter is attached in initViews before initObservers starts collecting, so the
        // first state emitted already has an adapter to receive its list.
        initViews()
        initClickers()
        initObservers()
    }

    private fun initViews() {
        binding.rvGroups.apply {
            addItemDecoration(
                DividerItemDecoration(requireContext(), DividerItemDecoration.VERTICAL).also {
                    // If the drawable cannot be resolved, the decoration keeps its default
                    // divider.
                    ContextCompat.getDrawable(requireContext(), R.drawable.divider_unit_list)?.apply {
                        it.setDrawable(this)
                    }
                }
            )
            adapter = geofenceAdapter
        }
    }

    /**
     * The spinner started by the pull gesture is cleared only when a state with isProgress false
     * arrives through renderState.
     */
    private fun initClickers() = binding.swipeRefreshLayout.setOnRefreshListener {
        viewModel.refreshGeofences()
    }

    private fun initObservers() {
        // Collection is tied to viewLifecycleOwner rather than the fragment, so it stops when the
        // view is destroyed and a recreated view starts fresh collectors. flowWithLifecycle pauses
        // the collection while the view is below STARTED and resumes it afterwards.
        viewModel.stateFlow
            .flowWithLifecycle(viewLifecycleOwner.lifecycle)
            .onEach { renderState(it) }
            .launchIn(viewLifecycleOwner.lifecycleScope)

        viewModel.sideEffectFlow
            .flowWithLifecycle(viewLifecycleOwner.lifecycle)
            .onEach { renderSideEffect(it) }
            .launchIn(viewLifecycleOwner.lifecycleScope)
    }

    private fun renderState(state: GroupedGeofencesState) {
        changeProgressState(progress = state.isProgress)
        // The list is replaced as a whole on every state, including states that only change
        // isProgress.
        geofenceAdapter.submitList(state.filteredItems)
    }

    private fun changeProgressState(progress: Boolean) {
        binding.swipeRefreshLayout.isRefreshing = progress
    }

    private fun renderSideEffect(sideEffect: GroupedGeofencesSideEffect) {
        when (sideEffect) {
            is GroupedGeofencesSideEffect.OpenMapTab -> (requireActivity() as? MainActivity)?.openMapTab()
            is GroupedGeofencesSideEffect.ShowUnknownError -> showErrorToast(sideEffect.error)
        }
    }

    companion object {
        /**
         * The fragment takes no arguments, so the factory passes no Bundle.
         */
        fun newInstance(): GroupedGeofencesFragment = GroupedGeofencesFragment()
    }
}
