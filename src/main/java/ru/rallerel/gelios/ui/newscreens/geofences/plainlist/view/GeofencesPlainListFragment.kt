/*
 * Shows a flat list of geofences driven by GeofencesPlainListViewModel and renders the state and
 * one-off events it emits. The layout is inflated in onCreateView, then onViewCreated attaches the
 * adapter, wires swipe-to-refresh to refreshGeofences and starts collecting both view model flows
 * on the view lifecycle. Row taps and selection changes go from the adapter callbacks straight to
 * the view model, which emits a new state whose filteredItems are pushed back into the adapter.
 * Side effects either open the map tab or show an error toast.
 */
package ru.rallerel.gelios.ui.newscreens.geofences.plainlist.view

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.lifecycle.flowWithLifecycle
import androidx.lifecycle.lifecycleScope
import kotlinx.coroutines.flow.launchIn
import kotlinx.coroutines.flow.onEach
import ru.rallerel.gelios.Injector
import ru.rallerel.gelios.R
import ru.rallerel.gelios.databinding.FragmentGeofencesPlainListBinding
import ru.rallerel.gelios.lifecycle.lifecycleAware
import ru.rallerel.gelios.showErrorToast
import ru.rallerel.gelios.ui.activity.MainActivity
import ru.rallerel.gelios.ui.fragment.BaseFragment
import ru.rallerel.gelios.ui.newscreens.geliosViewModels
import ru.rallerel.gelios.ui.newscreens.geofences.common.ui.adapter.GeofenceGroupedExpAdapter2
import ru.rallerel.gelios.ui.newscreens.geofences.plainlist.GeofencesPlainListViewModel
import ru.rallerel.gelios.ui.newscreens.geofences.plainlist.model.GeofencesPlainListSideEffect
import ru.rallerel.gelios.ui.newscreens.geofences.plainlist.model.GeofencesPlainListState
import ru.rallerel.gelios.viewbinding.FragmentViewBindingDelegate
import ru.rallerel.gelios_core.mvp.model.entity.Geozone
import ru.rallerel.gelios_core.mvp.model.entity.GroupOfZone
import ru.rallerel.gelios_core.mvp.presenter.EmptyPresenter
import soft.gelios.expandableadapter.base.ExpandableListItem

class GeofencesPlainListFragment : BaseFragment<EmptyPresenter>() {

    companion object {
        fun newInstance() = GeofencesPlainListFragment()
    }

    // Binds the fragment's root view through the generated static "bind" method, looked up reflectively
    private val binding by FragmentViewBindingDelegate {
        // requireView throws until onCreateView has returned a view, so binding must only be read
        // from onViewCreated onward, as initViews and initClickers do.
        FragmentGeofencesPlainListBinding.bind(requireView())
    }

    private val viewModel: GeofencesPlainListViewModel by geliosViewModels {
        GeofencesPlainListViewModel(Injector.geofenceCallback)
    }

    private val geofenceAdapter by lifecycleAware {
        GeofenceGroupedExpAdapter2(object : GeofenceGroupedExpAdapter2.OnUnitClicked {
            override fun onUnitClicked(item: ExpandableListItem.ChildItem<GroupOfZone, Geozone>) {
                viewModel.onGeofenceClicked(item)
            }

            override fun onUnitSelected(item: ExpandableListItem.ChildItem<GroupOfZone, Geozone>) {
                viewModel.onGeofenceSelectionChange(item)
            }

            // Group rows get no handling here: expanding or selecting a whole group does nothing,
            // so only child rows reach the view model.
            override fun changeGroupExpandingState(item: ExpandableListItem.GroupItem<GroupOfZone, Geozone>) {}
            override fun onGroupOfUnitSelected(item: ExpandableListItem.GroupItem<GroupOfZone, Geozone>) {}
        })
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View = inflater.inflate(R.layout.fragment_geofences_plain_list, container, false)

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        initViews()
        initClickers()
        initObservers()
    }

    //region = = = = = = = = = = INITIALIZATION = = = = = = = = = =

    private fun initViews() = with(binding) {
        rvGeofences.adapter = geofenceAdapter
    }

    private fun initClickers() = with(binding) {
        swipeRefreshLayout.setOnRefreshListener { viewModel.refreshGeofences() }
    }

    private fun initObservers() {
        // flowWithLifecycle stops collecting while the view lifecycle is below STARTED and
        // restarts it on start, and launching in the view lifecycle scope cancels the collector
        // when the view is destroyed, so no update reaches a dead binding.
        viewModel.stateFlow
            .flowWithLifecycle(viewLifecycleOwner.lifecycle)
            .onEach(::renderState)
            .launchIn(viewLifecycleOwner.lifecycleScope)

        viewModel.sideEffectFlow
            .flowWithLifecycle(viewLifecycleOwner.lifecycle)
            .onEach(::renderSideEffect)
            .launchIn(viewLifecycleOwner.lifecycleScope)
    }

    //endregion = = = = = = = = = = INITIALIZATION = = = = = = = = = =

    //region = = = = = = = = = = RENDERING = = = = = = = = = =

    private fun renderState(state: GeofencesPlainListState) {
        changeProgressState(state.isProgress)
        // Only the filtered list is displayed, while the selection button state in
        // GeofencesPlainListState still counts every loaded item.
        geofenceAdapter.submitList(state.filteredItems)
    }

    private fun changeProgressState(isProgress: Boolean) {
        // Keeps the pull-to-refresh spinner in step with the view model, so a refresh started by
        // swiping keeps spinning until isProgress returns to false.
        binding.swipeRefreshLayout.isRefreshing = isProgress
    }

    private fun renderSideEffect(sideEffect: GeofencesPlainListSideEffect) {
        when (sideEffect) {
            is GeofencesPlainListSideEffect.OpenMapTab -> {
                (requireActivity() as? MainActivity)?.openMapTab()
            }
            is GeofencesPlainListSideEffect.ShowUnknownError -> {
                showErrorToast(sideEffect.error)
            }
        }
    }

    //endregion = = = = = = = = = = RENDERING = = = = = = = = = =
}
