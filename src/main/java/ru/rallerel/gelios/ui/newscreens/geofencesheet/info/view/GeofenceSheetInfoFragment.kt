/*
 * Shows a geofence's info items in a list with a progress bar, driven by a view model built for
 * the geofence id passed in the arguments. Create it through newInstance so the id is in the
 * arguments before the view model is first used. onViewCreated creates the adapter first, then
 * starts collecting state and side effects, so the first state always finds an adapter to fill.
 * Both flows are collected only while the view lifecycle is at least STARTED.
 */
package ru.rallerel.gelios.ui.newscreens.geofencesheet.info.view

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.core.os.bundleOf
import androidx.core.view.isVisible
import androidx.lifecycle.flowWithLifecycle
import androidx.lifecycle.lifecycleScope
import kotlinx.coroutines.flow.launchIn
import kotlinx.coroutines.flow.onEach
import ru.rallerel.gelios.R
import ru.rallerel.gelios.showErrorToast
import ru.rallerel.gelios.databinding.FragmentGeofenceSheetInfoBinding
import ru.rallerel.gelios.ui.fragment.BaseFragment
import ru.rallerel.gelios.ui.newscreens.geliosViewModels
import ru.rallerel.gelios.ui.newscreens.geofencesheet.info.GeofenceSheetInfoViewModel
import ru.rallerel.gelios.ui.newscreens.geofencesheet.info.model.GeofenceSheetInfoSideEffect
import ru.rallerel.gelios.ui.newscreens.geofencesheet.info.model.GeofenceSheetInfoState
import ru.rallerel.gelios.ui.newscreens.geofencesheet.info.view.adapter.GeofenceSheetInfoAdapter
import ru.rallerel.gelios.viewbinding.FragmentViewBindingDelegate
import ru.rallerel.gelios_core.mvp.presenter.EmptyPresenter

class GeofenceSheetInfoFragment : BaseFragment<EmptyPresenter>() {

    /**
     * Read lazily on first use, which is the first view model access. getLong gives 0 if the key
     * is absent.
     */
    private val geofenceId by lazy {
        requireArguments().getLong(ARG_GEOFENCE_ID)
    }

    private val binding by FragmentViewBindingDelegate<FragmentGeofenceSheetInfoBinding> {
        FragmentGeofenceSheetInfoBinding.bind(requireView())
    }
    /**
     * The factory runs only when the view model is first created, so geofenceId must be readable
     * by then.
     */
    private val viewModel by geliosViewModels { GeofenceSheetInfoViewModel(geofenceId) }

    /**
     * Nullable so it can be released in onDestroyView; the fragment can outlive its view.
     */
    private var adapter: GeofenceSheetInfoAdapter? = null

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View =
        inflater.inflate(R.layout.fragment_geofence_sheet_info, container, false)

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        initViews()
        initClickers()
        initObservers()
    }

    override fun onDestroyView() {
        adapter = null
        super.onDestroyView()
    }

    private fun initViews() {
        // Passes both the clicked item and its position to the view model.
        adapter = GeofenceSheetInfoAdapter { item, i -> viewModel.onItemClicked(item, i) }
        binding.rvItems.adapter = adapter
    }

    private fun initClickers() {

    }

    private fun initObservers() {
        // Collection pauses below STARTED and resumes on restart; the view lifecycle scope cancels
        // it when the view is destroyed.
        viewModel.stateFlow
            .flowWithLifecycle(viewLifecycleOwner.lifecycle)
            .onEach { renderState(it) }
            .launchIn(viewLifecycleOwner.lifecycleScope)

        viewModel.sideEffectFlow
            .flowWithLifecycle(viewLifecycleOwner.lifecycle)
            .onEach { renderSideEffect(it) }
            .launchIn(viewLifecycleOwner.lifecycleScope)
    }

    private fun renderState(state: GeofenceSheetInfoState) {
        changeProgressState(state.isProgress)
        // Does nothing if the adapter has already been released.
        adapter?.submitList(state.items)
    }

    private fun changeProgressState(isProgress: Boolean) {
        binding.progressBar.isVisible = isProgress
    }

    private fun renderSideEffect(sideEffect: GeofenceSheetInfoSideEffect) {
        when (sideEffect) {
            is GeofenceSheetInfoSideEffect.ShowUnknownError -> showErrorToast(sideEffect.error)
        }
    }

    companion object {

        private const val ARG_GEOFENCE_ID = "ARG_GEOFENCE_ID"

        /**
         * Stores the id under ARG_GEOFENCE_ID, where geofenceId reads it.
         */
        fun newInstance(geofenceId: Long) =
            GeofenceSheetInfoFragment().apply {
                arguments = bundleOf(ARG_GEOFENCE_ID to geofenceId)
            }
    }
}
