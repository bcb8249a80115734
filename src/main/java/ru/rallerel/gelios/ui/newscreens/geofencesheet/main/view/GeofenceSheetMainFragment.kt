/*
 * Shows one geofence in a bottom sheet over the map: the sheet starts hidden, rises to
 * half-expanded shortly after the view is created, and reports each hide and its visible height
 * through the callback. A view model built from the id argument supplies a state flow and a
 * side-effect flow. State drives the header and the progress indicator, and side effects show
 * error toasts. A two-tab pager holds the content, and its adapter and tab mediator are released
 * in onDestroyView. The popup menu either opens the edit screen for a result or asks for
 * confirmation before deleting.
 */
package ru.rallerel.gelios.ui.newscreens.geofencesheet.main.view

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.os.Parcelable
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import androidx.activity.result.contract.ActivityResultContracts
import androidx.appcompat.app.AlertDialog
import androidx.appcompat.widget.PopupMenu
import androidx.core.os.bundleOf
import androidx.lifecycle.flowWithLifecycle
import androidx.lifecycle.lifecycleScope
import com.google.android.material.bottomsheet.BottomSheetBehavior
import com.google.android.material.tabs.TabLayoutMediator
import kotlinx.coroutines.flow.launchIn
import kotlinx.coroutines.flow.onEach
import ru.rallerel.gelios.R
import ru.rallerel.gelios.databinding.FragmentGeofenceSheetMainBinding
import ru.rallerel.gelios.lazyArgument
import ru.rallerel.gelios.showErrorToast
import ru.rallerel.gelios.ui.activity.AddGeozoneActivity
import ru.rallerel.gelios.ui.fragment.BaseFragment
import ru.rallerel.gelios.ui.newscreens.GeofenceType
import ru.rallerel.gelios.ui.newscreens.geliosViewModels
import ru.rallerel.gelios.ui.newscreens.geofencesheet.main.GeofenceSheetCallback
import ru.rallerel.gelios.ui.newscreens.geofencesheet.main.GeofenceSheetMainViewModel
import ru.rallerel.gelios.ui.newscreens.geofencesheet.main.model.GeofenceSheetMainSideEffect
import ru.rallerel.gelios.ui.newscreens.geofencesheet.main.model.GeofenceSheetMainState
import ru.rallerel.gelios.utils.dpToPx
import ru.rallerel.gelios.viewbinding.viewBinding
import ru.rallerel.gelios_core.mvp.presenter.EmptyPresenter
import kotlin.math.max

class GeofenceSheetMainFragment : BaseFragment<EmptyPresenter>() {

    /**
     * Falls back to 0L when the argument is absent, so a fragment not built through newInstance
     * loads id 0.
     */
    private val geofenceId: Long by lazyArgument(ARG_GEOFENCE_ID, 0L)
    private val binding: FragmentGeofenceSheetMainBinding by viewBinding()
    /**
     * Built lazily on first access, which happens in initObservers, so the arguments are already
     * in place by then.
     */
    private val viewModel: GeofenceSheetMainViewModel by geliosViewModels { GeofenceSheetMainViewModel(geofenceId) }

    var geofenceSheetCallback: GeofenceSheetCallback? = null
    private var pagerAdapter: GeofenceSheetPagerAdapter? = null
    private var tabsMediator: TabLayoutMediator? = null

    /**
     * Registered as a field at construction, because the Activity Result API requires registration
     * before the fragment reaches the started state.
     */
    private val editGeofenceResultCallback = registerForActivityResult(ActivityResultContracts.StartActivityForResult()) { result ->
        if (result.resultCode == Activity.RESULT_OK) {
            val newId = result.data?.getStringExtra("newId") ?: ""
            val geofenceId = newId.toLong()
            // After a successful edit, the map focuses on the id returned by the edit screen, and
            // the sheet is reported as hidden.
            viewModel.focusOnGeofence(geofenceId)
            geofenceSheetCallback?.onHidden()
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        return inflater.inflate(R.layout.fragment_geofence_sheet_main, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        initBottomSheet()
        initViews()
        initClickers()
        initObservers()
    }

    /**
     * The mediator is detached before super so the tab layout stops following a pager whose view
     * is being torn down, and the adapter reference is dropped so it does not outlive the view.
     */
    override fun onDestroyView() {
        pagerAdapter = null
        tabsMediator?.detach()
        tabsMediator = null
        super.onDestroyView()
    }

    private fun initBottomSheet() {
        // BottomSheetBehavior.from requires the container's layout params to carry a bottom-sheet
        // behavior inside a CoordinatorLayout, and it throws otherwise.
        val bottomSheetBehavior = BottomSheetBehavior.from(binding.bottomSheetContainer)

        // With isFitToContents off, the half-expanded state is used at 70% of the parent height,
        // and skipCollapsed off keeps the collapsed state reachable while dragging.
        bottomSheetBehavior.apply {
            skipCollapsed = false
            state = BottomSheetBehavior.STATE_HIDDEN
            halfExpandedRatio = 0.7f
            isFitToContents = false
        }
        bottomSheetBehavior.addBottomSheetCallback(object : BottomSheetBehavior.BottomSheetCallback() {
            override fun onStateChanged(bottomSheet: View, newState: Int) {
                if (newState == BottomSheetBehavior.STATE_HIDDEN) {
                    geofenceSheetCallback?.onHidden()
                }
            }

            // Example: sheet height 2000 px and bar 312 px give an available height of 1688. At
            // slideOffset 0.5 the bottom padding is 844, so the map padding is 1156. At 1.0 it is
            // 2000, and at 0 it is 312. Negative offsets, which lie between collapsed and hidden,
            // push the base below zero, and max clamps it to 0.
            override fun onSlide(bottomSheet: View, slideOffset: Float) {
                val context = context ?: return
                val bottomBarHeight = context.dpToPx(104)
                val sheetBaseHeight = binding.root.measuredHeight
                val availableHeight = sheetBaseHeight - bottomBarHeight
                val pagerBottomPadding = availableHeight * (1 - slideOffset)
                val pagerBaseHeight = sheetBaseHeight - pagerBottomPadding
                val pagerMapPadding = max(0f, pagerBaseHeight).toInt()
                geofenceSheetCallback?.onBottomPaddingChanged(pagerMapPadding)
                // Only above 0.4 does the pager's bottom margin follow the sheet, for example 2000
                // - 1156 = 844 at 0.5. At lower offsets the margin keeps the last value set.
                if (slideOffset <= 0.4) return

                val pagerLP = binding.vpContent.layoutParams as LinearLayout.LayoutParams
                val pagerMargins = sheetBaseHeight - pagerMapPadding
                pagerLP.setMargins(0, 0, 0, pagerMargins)
                binding.vpContent.layoutParams = pagerLP
            }
        })
        // The state is first set to hidden above and then switched to half-expanded 100 ms later,
        // so the sheet rises from below.
        Handler(Looper.getMainLooper()).postDelayed({ bottomSheetBehavior.state = BottomSheetBehavior.STATE_HALF_EXPANDED }, 100L)
    }

    private fun initViews() {
        pagerAdapter = GeofenceSheetPagerAdapter(fragment = this, geofenceId)
        binding.vpContent.adapter = pagerAdapter
        // Detaches any earlier mediator before a new one is attached to the same tab layout and
        // pager.
        tabsMediator?.detach()
        tabsMediator = TabLayoutMediator(binding.tlGeofenceTabs, binding.vpContent) { tab, position ->
            val res = if (position == 0) {
                R.string.feature_geofence_tab_info
            } else {
                R.string.feature_geofence_tab_notifications
            }
            tab.text = getString(res)
        }.apply { attach() }
    }

    private fun initClickers() {
        binding.ivMenu.setOnClickListener { showPopupMenu() }
    }

    private fun initObservers() {
        // Each flow is collected only while the view lifecycle is at least STARTED, restarts on
        // each start, and is cancelled when the view is destroyed.
        viewModel.stateFlow
            .flowWithLifecycle(viewLifecycleOwner.lifecycle)
            .onEach(::renderState)
            .launchIn(viewLifecycleOwner.lifecycleScope)

        viewModel.sideEffectFlow
            .flowWithLifecycle(viewLifecycleOwner.lifecycle)
            .onEach { sideEffect -> renderSideEffect(sideEffect) }
            .launchIn(viewLifecycleOwner.lifecycleScope)
    }

    private fun renderState(state: GeofenceSheetMainState) {
        changeProgressState(isProgress = state.isProgress)

        renderGeofence(state)
    }

    private fun renderGeofence(state: GeofenceSheetMainState) {
        // Until a geofence is loaded the header is left as it is, although the progress indicator
        // above is still updated.
        val geofence = state.geofence ?: return
        val geofenceType = GeofenceType.getByType(geofence.type.orEmpty())
        binding.ivGeofence.setImageResource(geofenceType.iconRes)
        binding.tvGeofenceName.text = geofence.title.orEmpty()
        // A blank group name is replaced with the "without group" text.
        binding.tvGeofenceGroup.text = state.geofenceGroup.ifBlank { getString(R.string.feature_geofence_without_group) }
    }

    private fun changeProgressState(isProgress: Boolean) {
        binding.pbLoading.visibility = if (isProgress) View.VISIBLE else View.GONE
        // The menu is disabled while loading, so edit and delete cannot start during a request.
        binding.ivMenu.isEnabled = isProgress.not()
    }

    private fun renderSideEffect(sideEffect: GeofenceSheetMainSideEffect) {
        when (sideEffect) {
            is GeofenceSheetMainSideEffect.ShowUnknownError -> showErrorToast(sideEffect.error)
        }
    }

    private fun showPopupMenu() {
        // A new menu is built on every tap and anchored to the menu icon.
        val popupMenu = PopupMenu(requireContext(), binding.ivMenu)
        popupMenu.menuInflater.inflate(R.menu.menu_geofence_actions, popupMenu.menu)
        popupMenu.setOnMenuItemClickListener { item ->
            when (item.itemId) {
                R.id.editGeofence -> openEditGeofenceScreen()
                R.id.deleteGeofence -> showGeofenceDeleteConfirmationDialog()
            }
            // Returns true for every item, marking the click as handled even for ids not matched
            // above.
            true
        }
        popupMenu.show()
    }

    private fun openEditGeofenceScreen() {
        // Does nothing until the state holds a geofence.
        val geofence = viewModel.stateFlow.value.geofence ?: return
        val intent = Intent(context, AddGeozoneActivity::class.java)
        intent.putExtra("id", geofence.id)
        // The cast requires the geofence object to implement Parcelable, and otherwise throws
        // ClassCastException. The edit screen receives the id under "id" and the object under
        // "dat".
        intent.putExtra("dat", geofence as Parcelable)
        editGeofenceResultCallback.launch(intent)
    }

    private fun showGeofenceDeleteConfirmationDialog() {
        val dialog = AlertDialog.Builder(requireContext())
            .setMessage(R.string.confirm_message)
            .setPositiveButton(android.R.string.ok) { _, _ -> viewModel.deleteGeofence() }
            .setNegativeButton(android.R.string.cancel, null)
            .create()
        dialog.show()
    }

    companion object {

        private const val ARG_GEOFENCE_ID = "ARG_GEOFENCE_ID"

        /**
         * Only the id goes into the arguments, so the view model can be recreated from it after
         * the fragment is restored.
         */
        fun newInstance(geofenceId: Long, callback: GeofenceSheetCallback): GeofenceSheetMainFragment {
            return GeofenceSheetMainFragment().apply {
                arguments = bundleOf(
                    ARG_GEOFENCE_ID to geofenceId
                )
                // The callback is kept only in a field; the arguments carry just the id, so the map
                // screen sets the callback again on a restored sheet.
                geofenceSheetCallback = callback
            }
        }
    }
}
