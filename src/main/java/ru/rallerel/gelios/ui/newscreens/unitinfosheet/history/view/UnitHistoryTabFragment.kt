/*
 * Shows a unit's movement history for one chosen date: a horizontal date picker, summary totals
 * and a chronology list. User input on these views is passed to UnitHistoryTabViewModel. Its state
 * flow re-renders all views, and its side-effect flow shows errors or draws and clears items
 * through MapChronologyManager. The map manager and unit callback come from Injector when the view
 * is created and are released when it is destroyed, so every use of them is null-safe.
 */
package ru.rallerel.gelios.ui.newscreens.unitinfosheet.history.view

import android.os.Bundle
import android.text.Spannable
import android.text.SpannableString
import android.text.SpannableStringBuilder
import android.view.MotionEvent
import android.view.View
import androidx.core.os.bundleOf
import androidx.core.view.isGone
import androidx.core.view.isVisible
import androidx.fragment.app.Fragment
import androidx.lifecycle.flowWithLifecycle
import androidx.lifecycle.lifecycleScope
import androidx.recyclerview.widget.RecyclerView
import java.util.Locale
import kotlin.math.abs
import kotlinx.coroutines.flow.launchIn
import kotlinx.coroutines.flow.onEach
import kotlinx.coroutines.launch
import ru.rallerel.gelios.Injector
import ru.rallerel.gelios.R
import ru.rallerel.gelios.databinding.FragmentUnitHistoryTabBinding
import ru.rallerel.gelios.lazyArgument
import ru.rallerel.gelios.showErrorToast
import ru.rallerel.gelios.ui.newscreens.MapChronologyManager
import ru.rallerel.gelios.ui.newscreens.geliosViewModels
import ru.rallerel.gelios.ui.newscreens.unitinfosheet.history.UnitHistoryTabViewModel
import ru.rallerel.gelios.ui.newscreens.unitinfosheet.history.model.UnitHistoryTabSideEffect
import ru.rallerel.gelios.ui.newscreens.unitinfosheet.history.model.UnitHistoryTabState
import ru.rallerel.gelios.ui.newscreens.unitinfosheet.history.view.chronology.CenterLayoutManager
import ru.rallerel.gelios.ui.newscreens.unitinfosheet.history.view.chronology.UnitHistoryChronologyAdapter
import ru.rallerel.gelios.ui.newscreens.unitinfosheet.maincontent.UnitInfoCallback
import ru.rallerel.gelios.utils.Utils
import ru.rallerel.gelios.viewbinding.viewBinding
import ru.rallerel.gelios_core.UnitChronology

class UnitHistoryTabFragment : Fragment(R.layout.fragment_unit_history_tab) {

    companion object {

        private const val UNIT_ID = "unit_id"

        /**
         * Stores the unit id in the arguments bundle, so it is still there when the system
         * recreates the fragment.
         */
        fun newInstance(unitId: Long) = UnitHistoryTabFragment().apply {
            arguments = bundleOf(UNIT_ID to unitId)
        }

    }

    /**
     * Read lazily from the arguments; falls back to 0L when the fragment was built without
     * newInstance.
     */
    private val unitId: Long by lazyArgument(UNIT_ID, 0L)

    private val binding: FragmentUnitHistoryTabBinding by viewBinding()
    /**
     * Created with the unitId read from the arguments, so the view model always works on the unit
     * the fragment was opened for.
     */
    internal val viewModel: UnitHistoryTabViewModel by geliosViewModels { UnitHistoryTabViewModel(unitId) }

    // Keeps the parent from stealing horizontal scroll gestures of the dates list
    private val rvScrollTouchListener = object : RecyclerView.OnItemTouchListener {
        // Returns false so the dates list still handles the move itself; it only stops ancestors
        // from intercepting the rest of the gesture.
        override fun onInterceptTouchEvent(rv: RecyclerView, e: MotionEvent): Boolean {
            if (e.action == MotionEvent.ACTION_MOVE) {
                rv.parent?.requestDisallowInterceptTouchEvent(true)
            }
            return false
        }

        override fun onTouchEvent(rv: RecyclerView, e: MotionEvent) = Unit

        override fun onRequestDisallowInterceptTouchEvent(disallowIntercept: Boolean) = Unit
    }

    /**
     * Adapters belong to the current view and are nulled in onDestroyView so they do not outlive
     * it.
     */
    private var chronologyAdapter: UnitHistoryChronologyAdapter? = null
    private var datesAdapter: UnitHistoryDatesAdapter? = null

    private var mapChronologyManager: MapChronologyManager? = null
    private var unitInfoCallback: UnitInfoCallback? = null


    /**
     * Dependencies are fetched before the init calls because the click lambdas and side-effect
     * rendering read these fields.
     */
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        mapChronologyManager = Injector.mapChronologyManager
        unitInfoCallback = Injector.unitInfoCallback
        super.onViewCreated(view, savedInstanceState)
        initViews()
        initClickers()
        initObservers()
    }

    override fun onDestroyView() {
        // Removes any overlay this tab drew on the map before the manager reference is dropped;
        // afterwards nothing can clear it.
        mapChronologyManager?.clearShownOverlay()
        mapChronologyManager = null
        unitInfoCallback = null
        super.onDestroyView()
        datesAdapter = null
        chronologyAdapter = null
    }

    private fun initViews() {
        // Scrolls the tapped date into view at once, then asks the view model for that date in the
        // view's lifecycle scope, so the call is cancelled if the view goes away.
        datesAdapter = UnitHistoryDatesAdapter { index, date ->
            binding.rvChooseDate.smoothScrollToPosition(index)
            viewLifecycleOwner.lifecycleScope.launch {
                viewModel.chooseDate(date)
            }
        }
        binding.rvChooseDate.apply {
            layoutManager = CenterLayoutManager(requireContext(), RecyclerView.HORIZONTAL, false)
            adapter = datesAdapter
            isNestedScrollingEnabled = false
            addOnItemTouchListener(rvScrollTouchListener)
        }
        // Turns off unit following before an item is chosen, which keeps the map from following
        // the unit while the chosen item is shown.
        chronologyAdapter = UnitHistoryChronologyAdapter(
            onClick = { index, item ->
                unitInfoCallback?.switchUnitFollowing(false)
                viewModel.chooseItem(index, item)
            },
            onExpandCollapse = { index, item ->
                viewModel.changeExpandCollapseItem(index, item)
            }
        )
        binding.rvHistory.adapter = chronologyAdapter
    }

    private fun initClickers() {
        // One listener serves both summary layouts: each turns off following and asks for the full
        // track.
        val listener = View.OnClickListener {
            unitInfoCallback?.switchUnitFollowing(false)
            viewModel.showFullTrack()
        }
        with(binding) {
            layoutGeneralInfo.setOnClickListener(listener)
            layoutGeneralInfo2.setOnClickListener(listener)
        }
    }

    private fun initObservers() {
        // flowWithLifecycle collects only while the view lifecycle is at least STARTED, so no
        // views are touched while the fragment is in the background.
        viewModel.stateFlow.flowWithLifecycle(viewLifecycleOwner.lifecycle).onEach(::renderState)
            .launchIn(viewLifecycleOwner.lifecycleScope)
        viewModel.sideEffectFlow.flowWithLifecycle(viewLifecycleOwner.lifecycle)
            .onEach(::renderSideEffect)
            .launchIn(viewLifecycleOwner.lifecycleScope)
    }

    private fun renderState(state: UnitHistoryTabState) {
        changeProgressState(state.isProgress)
        datesAdapter?.submitData(state.availableDates, state.chosenTimestamp)
        binding.rvChooseDate.scrollToPosition(state.availableDates.indexOf(state.chosenTimestamp))
        // A null mainInfo leaves the previously shown totals in place.
        state.mainInfo?.let { renderMainInfo(it, state.user.isWinterTime) }
        val isHistoryEmpty = state.chronology.isEmpty()
        binding.divider1.isVisible = !isHistoryEmpty
        binding.layoutGeneralInfo.isVisible = !isHistoryEmpty
        binding.layoutGeneralInfo2.isVisible = !isHistoryEmpty
        // The empty-history message is visible only when the chronology is empty, the opposite of
        // the summary views above.
        binding.tvEmptyHistory.isGone = !isHistoryEmpty
        chronologyAdapter?.submitList(state.chronology, state.user.isWinterTime)
    }

    private fun renderMainInfo(mainInfo: UnitChronology.MainInfo, isWinterTime: Boolean) =
        with(mainInfo) {
            binding.tvTripTime.text = getSpannableTime(durationTripsTotalSec, true)
            binding.tvTrackTime.text =
                withSpannedUnit(String.format(Locale.US, "%1$.1f", mileageTotal), R.string.km, true)
            // With isWinterTime set, one hour is taken off the parking total and the result is
            // clamped at zero: 5000 s becomes 1400 s, and 2000 s becomes 0 rather than a negative
            // value.
            val durationParkings = if (isWinterTime) {
                (durationParkingsTotalSec - 3600).coerceAtLeast(0L)
            } else durationParkingsTotalSec
            binding.tvParkingTime.text = getSpannableTime(durationParkings, true)
            binding.tvFullFuelConsumption.text =
                withSpannedUnit(
                    String.format(Locale.US, "%1$.1f", abs(fuelConsumption)).replace(".0", ""),
                    R.string.liter,
                    true
                )
            binding.tvAvgFuelConsumption.text =
                withSpannedUnit(
                    String.format(Locale.US, "%1$.1f", abs(avgFuelConsumption)),
                    R.string.liter,
                    true
                )
        }


    /**
     * The date list is disabled while loading, alongside the progress bar.
     */
    private fun changeProgressState(isProgress: Boolean) {
        with(binding) {
            progressBar.isVisible = isProgress
            rvChooseDate.isEnabled = !isProgress
        }
    }

    private fun renderSideEffect(sideEffect: UnitHistoryTabSideEffect) = when (sideEffect) {
        is UnitHistoryTabSideEffect.ShowUnknownError -> {
            showErrorToast(sideEffect.error)
        }
        is UnitHistoryTabSideEffect.ShowItemOnMap -> {
            mapChronologyManager?.showChronologyItem(sideEffect.item)
        }
        is UnitHistoryTabSideEffect.ClearItemsFromMap -> {
            mapChronologyManager?.clearShownOverlay()
        }
    }

    /**
     * Builds, for example, "12.5" + " " + the unit string, with only the unit text coloured by
     * Utils.appendColored.
     */
    private fun withSpannedUnit(text: String, unitRes: Int, withBlankDivider: Boolean = false): Spannable =
        SpannableString.valueOf(
            Utils.appendColored(
                SpannableStringBuilder(text)
                    .apply {
                        if (withBlankDivider) {
                            append(" ")
                        }
                    },
                requireContext(),
                getString(unitRes),
                R.color.unit_item_child_title_color
            )
        )
    /**
     * Hour and minute formatting is delegated to Utils.getSpannableHourMinTime, using the
     * fragment's context.
     */
    private fun getSpannableTime(
        seconds: Long,
        withBlankDivider: Boolean = false
    ): Spannable =
        requireContext().run {
            Utils.getSpannableHourMinTime(
                this,
                seconds,
                withBlankDivider = withBlankDivider
            )
        }
}
