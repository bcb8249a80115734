/*
 * Shows a unit's general information as a list inside a tab. The unit id goes into the arguments
 * bundle in newInstance, is read lazily and handed to the view model. onViewCreated builds the
 * adapter, which passes item clicks to the view model, and then starts collecting state and side
 * effects on the view lifecycle. Each state sets the progress bar and submits the visible list to
 * the adapter.
 */
package ru.rallerel.gelios.ui.newscreens.unitinfosheet.generalinfo.view

import android.os.Bundle
import android.view.View
import androidx.core.os.bundleOf
import androidx.fragment.app.Fragment
import androidx.lifecycle.flowWithLifecycle
import androidx.lifecycle.lifecycleScope
import kotlinx.coroutines.flow.launchIn
import kotlinx.coroutines.flow.onEach
import ru.rallerel.gelios.R
import ru.rallerel.gelios.databinding.FragmentUnitGeneralInfoTabBinding
import ru.rallerel.gelios.ui.newscreens.geliosViewModels
import ru.rallerel.gelios.ui.newscreens.unitinfosheet.generalinfo.UnitGeneralInfoTabViewModel
import ru.rallerel.gelios.ui.newscreens.unitinfosheet.generalinfo.model.UnitGeneralInfoTabSideEffect
import ru.rallerel.gelios.ui.newscreens.unitinfosheet.generalinfo.model.UnitGeneralInfoTabState
import ru.rallerel.gelios.ui.newscreens.unitinfosheet.generalinfo.view.adapter.UnitGeneralInfoAdapter
import ru.rallerel.gelios.viewbinding.FragmentViewBindingDelegate

class UnitGeneralInfoTabFragment : Fragment(R.layout.fragment_unit_general_info_tab) {

    /**
     * requireArguments throws if the fragment has no arguments bundle. If the key is missing,
     * getLong returns 0.
     */
    private val unitId: Long by lazy {
        requireArguments().getLong(UNIT_ID)
    }

    // The binding is created through the generated static bind(View) method
    private val binding by FragmentViewBindingDelegate<FragmentUnitGeneralInfoTabBinding> {
        FragmentUnitGeneralInfoTabBinding.bind(requireView())
    }
    private val viewModel by geliosViewModels {
        UnitGeneralInfoTabViewModel(unitId)
    }

    /**
     * The adapter is nullable because it exists only from initViews until onDestroyView.
     */
    private var rvAdapter: UnitGeneralInfoAdapter? = null

    companion object {
        private const val UNIT_ID = "unit_id"

        fun newInstance(unitId: Long): UnitGeneralInfoTabFragment =
            UnitGeneralInfoTabFragment().apply {
                arguments = bundleOf(UNIT_ID to unitId)
            }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // initViews must run before initObservers so that the adapter exists when the first state
        // is rendered.
        initViews()
        initClickers()
        initObservers()
    }

    override fun onDestroyView() {
        // The fragment can outlive its view, for example on the back stack, so the adapter is
        // released along with the view.
        rvAdapter = null
        super.onDestroyView()
    }

    private fun initViews() {
        rvAdapter = UnitGeneralInfoAdapter { item, param ->
            viewModel.onItemClicked(item, param)
        }
        binding.rvGeneralInfo.adapter = rvAdapter
    }

    private fun initClickers() {

    }

    private fun initObservers() {
        // flowWithLifecycle collects only while the view is at least STARTED and restarts
        // collection when the view returns to that state.
        viewModel.stateFlow
            .flowWithLifecycle(viewLifecycleOwner.lifecycle)
            .onEach(::renderState)
            .launchIn(viewLifecycleOwner.lifecycleScope)

        viewModel.sideEffectFlow
            .flowWithLifecycle(viewLifecycleOwner.lifecycle)
            .onEach(::renderSideEffect)
            .launchIn(viewLifecycleOwner.lifecycleScope)
    }

    private fun renderState(state: UnitGeneralInfoTabState) {
        changeProgressState(state.isProgress)
        // If the adapter is null, the list is dropped.
        rvAdapter?.submitList(state.visibleList)
    }

    private fun renderSideEffect(sideEffect: UnitGeneralInfoTabSideEffect) {

    }

    private fun changeProgressState(isProgress: Boolean) =
        with(binding.progressBar) {
            // GONE is used instead of INVISIBLE so the hidden bar also frees its layout space.
            visibility = if (isProgress) View.VISIBLE else View.GONE
        }
}
