/*
 * Shows one unit's details in a bottom sheet dialog: a header card plus a tab bar and a pager of
 * per-unit pages. On view creation it takes the shared callback from Injector, sets up the sheet
 * behaviour, asks the callback to follow the unit, builds the pager and tabs, then collects
 * view-model state and side effects. Each state either rebuilds the pager, when the history-tab
 * flag no longer matches the adapter, or toggles the visibility of the card, divider, tabs and
 * pager. Sheet sliding reports a bottom padding through the callback, which is reset to 0 and
 * dropped when the view is destroyed.
 */
package ru.rallerel.gelios.ui.newscreens.unitinfosheet.maincontent.view

import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.view.View
import android.widget.LinearLayout

import androidx.core.os.bundleOf
import androidx.core.view.isInvisible
import androidx.core.view.isVisible
import androidx.lifecycle.flowWithLifecycle
import androidx.lifecycle.lifecycleScope

import com.google.android.material.bottomsheet.BottomSheetBehavior
import com.google.android.material.bottomsheet.BottomSheetDialogFragment
import com.google.android.material.tabs.TabLayout
import com.google.android.material.tabs.TabLayoutMediator

import kotlin.math.max

import kotlinx.coroutines.flow.launchIn
import kotlinx.coroutines.flow.onEach

import ru.rallerel.gelios.Injector
import ru.rallerel.gelios.R
import ru.rallerel.gelios.databinding.FragmentUnitInfoBinding
import ru.rallerel.gelios.ui.newscreens.geliosViewModels
import ru.rallerel.gelios.ui.newscreens.UnitInfoUiConverter
import ru.rallerel.gelios.ui.newscreens.unitinfosheet.maincontent.UnitInfoCallback
import ru.rallerel.gelios.ui.newscreens.unitinfosheet.maincontent.UnitInfoViewModel
import ru.rallerel.gelios.ui.newscreens.unitinfosheet.maincontent.model.UnitInfoSideEffect
import ru.rallerel.gelios.ui.newscreens.unitinfosheet.maincontent.model.UnitInfoState
import ru.rallerel.gelios.utils.capitalizeFirstChar
import ru.rallerel.gelios.utils.dpToPx
import ru.rallerel.gelios.lazyArgument
import ru.rallerel.gelios.utils.Utils
import ru.rallerel.gelios.viewbinding.viewBinding
import ru.rallerel.gelios_core.mvp.model.entity.UnitModel
import ru.rallerel.gelios_core.mvp.model.entity.User

class UnitInfoFragment : BottomSheetDialogFragment(R.layout.fragment_unit_info) {
    /**
     * Read under UNIT_ID, the key newInstance writes, with -1L passed as the fallback value.
     */
    private val unitId : Long by lazyArgument(UNIT_ID, -1L)
    private val unitIsFree by lazyArgument(UNIT_IS_FREE, false)
    private val binding: FragmentUnitInfoBinding by viewBinding<FragmentUnitInfoBinding>()
    /**
     * The view model is built from unitId, so the argument must be readable when viewModel is
     * first touched in initViews.
     */
    private val viewModel: UnitInfoViewModel by geliosViewModels {
        UnitInfoViewModel(unitId)
    }

    /**
     * These three fields hold view-scoped objects and are cleared in onDestroyView so they do not
     * outlive the view.
     */
    private var tabsMediator: TabLayoutMediator? = null
    private var pagerAdapter: UnitInfoPagerAdapter? = null
    private var unitInfoCallback: UnitInfoCallback? = null

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        // Taken before initBottomSheet and the other init calls, because the sheet callbacks and
        // switchUnitFollowing below go through it.
        unitInfoCallback = Injector.unitInfoCallback
        super.onViewCreated(view, savedInstanceState)
        initBottomSheet()
        unitInfoCallback?.switchUnitFollowing(true)
        initViews()
        initClickers()
        initObservers()
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Padding goes back to 0 before the callback is dropped, so the host stops reserving space
        // for the sheet.
        unitInfoCallback?.onBottomPaddingChanged(0)
        unitInfoCallback = null
        tabsMediator?.detach()
        tabsMediator = null
        pagerAdapter = null
    }

    private fun initBottomSheet() {
        val bottomSheetBehavior: BottomSheetBehavior<*> = BottomSheetBehavior.from(
            binding.bottomSheetContainer
        )
        bottomSheetBehavior.skipCollapsed = false
        // The sheet starts hidden; the delayed post at the end of this method then moves it to
        // half-expanded.
        bottomSheetBehavior.state = BottomSheetBehavior.STATE_HIDDEN
        bottomSheetBehavior.halfExpandedRatio = 0.7f
        // With fitToContents off, the sheet can use the half-expanded state, at 0.7 of the parent
        // height.
        bottomSheetBehavior.isFitToContents = false

        bottomSheetBehavior.addBottomSheetCallback(object : BottomSheetBehavior.BottomSheetCallback() {
            override fun onStateChanged(bottomSheet: View, newState: Int) {
                // Only the hidden state is reported; other state changes are ignored here.
                if (newState == BottomSheetBehavior.STATE_HIDDEN) {
                    unitInfoCallback?.onHidden()
                }
            }

            // Reports the visible sheet height as bottom padding and keeps the pager above the screen bottom
            override fun onSlide(bottomSheet: View, slideOffset: Float) {
                // Nothing is reported while the fragment has no context.
                val context = context
                if (context != null) {
                    // Example with root height 2000px and 148dp = 444px: offset 0 gives padding
                    // 1556 and total 444, offset 1 gives total 2000, offset -1 gives total -1112,
                    // which is clamped to 0.
                    val collapsedHeight = context.dpToPx(148)
                    val bottomPadding =
                        (binding.root.measuredHeight - collapsedHeight) * (1 - slideOffset)
                    val total = binding.root.measuredHeight - bottomPadding
                    val roundedTotal = max(0f, total).toInt()

                    unitInfoCallback?.onBottomPaddingChanged(roundedTotal)
                    // Past offset 0.4, the pager's bottom margin equals the hidden part of the
                    // root; at offset 0.5 that is 2000 - 1222 = 778px. Below 0.4 the last margin
                    // set stays in place.
                    if (slideOffset > 0.4) {
                        val params =
                            binding.vpContent.layoutParams as LinearLayout.LayoutParams
                        params.setMargins(0, 0, 0, binding.root.measuredHeight - roundedTotal)
                        binding.vpContent.layoutParams = params
                    }
                }
            }
        })
        Handler(Looper.getMainLooper()).postDelayed({
            bottomSheetBehavior.state = BottomSheetBehavior.STATE_HALF_EXPANDED
        }, 100)
    }

    private fun initViews() {
        // The adapter records the history flag it was built with, and renderState compares that
        // flag with each new state.
        pagerAdapter = UnitInfoPagerAdapter(
            fragment = this,
            unitId = unitId,
            unitIsFree = unitIsFree,
            showUnitHistoryTab = viewModel.stateFlow.value.showUnitHistory
        )
        with(binding) {
            vpContent.adapter = pagerAdapter
            // initViews can run again from renderState, so the old mediator is detached before a
            // new one is attached.
            tabsMediator?.detach()
            tabsMediator = TabLayoutMediator(tlUnitTabs, vpContent) { tab, position ->
                val showHistoryTab = viewModel.stateFlow.value.showUnitHistory

                // With the history tab, position 1 is history and track moves to 2. Without it
                // there are four titles. Any higher position falls through to the command title.
                val res = when {
                    showHistoryTab -> {
                        when (position) {
                            0 -> R.string.tab_popup_info
                            1 -> R.string.tab_history
                            2 -> R.string.tab_popup_track
                            3 -> R.string.tab_popup_report
                            else -> R.string.tab_popup_command
                        }
                    }

                    else -> {
                        when (position) {
                            0 -> R.string.tab_popup_info
                            1 -> R.string.tab_popup_track
                            2 -> R.string.tab_popup_report
                            else -> R.string.tab_popup_command
                        }
                    }
                }
                tab.text = getString(res).capitalizeFirstChar()
            }.apply { attach() }
        }
    }

    private fun initClickers() {
        with(binding) {
            tlUnitTabs.addOnTabSelectedListener(object : TabLayout.OnTabSelectedListener {
                override fun onTabSelected(tab: TabLayout.Tab?) {
                    // Only the first tab turns following back on; selecting any other tab leaves
                    // following as it is.
                    if (tlUnitTabs.selectedTabPosition == 0) {
                        unitInfoCallback?.switchUnitFollowing(true)
                    }
                }

                override fun onTabUnselected(tab: TabLayout.Tab?) = Unit
                override fun onTabReselected(tab: TabLayout.Tab?) = Unit
            })
        }
    }

    private fun initObservers() {
        // flowWithLifecycle collects only while the view lifecycle is at least STARTED, and
        // restarts collection when it returns to that state.
        viewModel.stateFlow
            .flowWithLifecycle(viewLifecycleOwner.lifecycle)
            .onEach(::renderState)
            .launchIn(viewLifecycleOwner.lifecycleScope)

        viewModel.sideEffectFlow
            .flowWithLifecycle(viewLifecycleOwner.lifecycle)
            .onEach(::renderSideEffect)
            .launchIn(viewLifecycleOwner.lifecycleScope)
    }

    private fun renderState(state: UnitInfoState) {
        // The pager and tabs are rebuilt whenever the state's history flag differs from the one
        // the adapter was built with.
        if (pagerAdapter == null || pagerAdapter!!.showUnitHistoryTab != state.showUnitHistory) {
            initViews()
        }
        return when (state) {
            is UnitInfoState.Loading -> renderLoadingState()
            is UnitInfoState.Error -> renderErrorState()
            is UnitInfoState.Content -> renderContentState(state)
        }
    }

    private fun renderLoadingState() {
        binding.pbLoading.isVisible = true
        // Hiding content here while showing the progress bar keeps the sheet layout stable,
        // because the views are made invisible rather than gone.
        changeContentVisibility(false)
    }

    private fun renderContentState(state: UnitInfoState.Content) {
        changeContentVisibility(true)
        // Progress within content disables the tabs and pager but keeps them visible.
        renderContentLoadingState(state.isProgress)
        renderUnitGeneralInfo(unit = state.unit, user = state.userInfo)
    }

    private fun renderContentLoadingState(isLoading: Boolean) {
        binding.pbLoading.isVisible = isLoading
        binding.tlUnitTabs.isEnabled = !isLoading
        binding.vpContent.isEnabled = !isLoading
    }

    private fun renderErrorState() = Unit

    private fun renderSideEffect(sideEffect: UnitInfoSideEffect) {

    }

    /**
     * INVISIBLE keeps each view's layout space, so toggling content does not change the sheet's
     * measured height.
     */
    private fun changeContentVisibility(isVisible: Boolean) {
        binding.cardUnitInfo.isInvisible = !isVisible
        binding.divider.isInvisible = !isVisible
        binding.tlUnitTabs.isInvisible = !isVisible
        binding.vpContent.isInvisible = !isVisible
    }

    /**
     * with(UnitInfoUiConverter) brings its extension functions on UnitModel into scope for this
     * method.
     */
    private fun renderUnitGeneralInfo(unit: UnitModel, user: User) = with(UnitInfoUiConverter) {
        val context = requireContext().applicationContext
        with(binding) {
            tvUnitName.text = unit.getUnitName()
            tvDriver.text = unit.getDriver(context = context)
            unit.setUnitIcon(ivUnit)
            // The icon background is level-based; the level comes from the converter and depends
            // on the user's winter-time flag.
            ivUnit.background.level = unit.getUnitIconStatusLevel(user.isWinterTime)
            tvAddress.text = unit.getAddress()
            tvLastMessageTime.background.level =
                unit.getLastMessageTimeIndicatorLevel(user.isWinterTime)
            tvLastMessageTime.text =
                unit.getLastMessageTime(context = context)

            // The moving, speed and ignition views are updated only when the unit has a last
            // message; otherwise they keep earlier values.
            if (unit.isLastMsgPresents()) {
                ivMovingIndicator.setImageResource(
                    unit.getMovingIndicatorImageRes(user.isWinterTime)
                )

                val speed = unit.getSpeed()
                val disconnected = unit.isDisconnected(user.isWinterTime)
                // Speed is shown only when it is positive and the unit is not disconnected. With
                // speed 0, both speed views are hidden, although their text is still set.
                val showMovingSpeed = speed > 0 && !disconnected

                tvMovingSpeed.isVisible = showMovingSpeed
                tvMovingSpeed.text = speed.toString()
                tvMovingUnit.isVisible = showMovingSpeed
                tvMovingUnit.text = Utils.getSpeedUnit(context)

                ivIgnition.background.level =
                    unit.getIgnitionIndicatorLevel()
                ivIgnition.isVisible =
                    unit.hasIgnition()
            }

            tvParkingTime.text = unit.getParkingTime(user.timeZoneSec, user.isWinterTime)

            tvDurationTime.text = unit.getDurationTime(context = context)

            // The fuel line is visible only when the last message has allFlsVirtualSensor; its
            // text is set in either case.
            tvFuelLevel.isVisible = unit.lastMessage?.allFlsVirtualSensor != null
            tvFuelLevel.text = unit.getFuelLevelInfo(context = context)
        }
    }

    companion object {
        private const val UNIT_ID = "unit_id"
        private const val UNIT_IS_FREE = "unit_is_free"
        /**
         * Stores both values under the same keys that the lazyArgument properties read back.
         */
        fun newInstance(unitId: Long, isFree: Boolean): UnitInfoFragment {
            return UnitInfoFragment().apply {
                arguments = bundleOf(
                    UNIT_ID to unitId,
                    UNIT_IS_FREE to isFree
                )
            }
        }
    }
}
