/*
 * Shows the notification setting for one geofence, whose id comes from the fragment arguments and
 * is passed to the view model when the model is first used. View-lifecycle coroutines collect the
 * view model's state and side-effect flows. State sets the progress bar, the notification name and
 * type, and whether the info block or the placeholder is shown. Update observation starts in
 * onResume and is cancelled in onPause. Both buttons open the notification edit activity for the
 * same geofence id.
 */
package ru.rallerel.gelios.ui.newscreens.geofencesheet.notifications.view

import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.activity.result.contract.ActivityResultContracts
import androidx.core.os.bundleOf
import androidx.lifecycle.flowWithLifecycle
import androidx.lifecycle.lifecycleScope
import kotlinx.coroutines.flow.launchIn
import kotlinx.coroutines.flow.onEach
import ru.rallerel.gelios.R
import ru.rallerel.gelios.databinding.FragmentGeofenceSheetNotificationsBinding
import ru.rallerel.gelios.showErrorToast
import ru.rallerel.gelios.ui.activity.NotificationEditActivity
import ru.rallerel.gelios.ui.fragment.BaseFragment
import ru.rallerel.gelios.ui.newscreens.geliosViewModels
import ru.rallerel.gelios.ui.newscreens.geofencesheet.notifications.GeofenceSheetNotificationsViewModel
import ru.rallerel.gelios.ui.newscreens.geofencesheet.notifications.model.GeofenceSheetNotificationsSideEffect
import ru.rallerel.gelios.ui.newscreens.geofencesheet.notifications.model.GeofenceSheetNotificationsState
import ru.rallerel.gelios.utils.Utils
import ru.rallerel.gelios.viewbinding.FragmentViewBindingDelegate
import ru.rallerel.gelios_core.mvp.presenter.EmptyPresenter

class GeofenceSheetNotificationsFragment : BaseFragment<EmptyPresenter>() {

    /**
     * The arguments are read lazily, on first access. requireArguments throws if no bundle was
     * set, and getLong returns 0 if the key is missing, so create instances through newInstance.
     */
    private val geofenceId: Long by lazy { requireArguments().getLong(ARG_GEOFENCE_ID) }

    // Binding is created by the generated static bind(View) method
    private val binding by FragmentViewBindingDelegate<FragmentGeofenceSheetNotificationsBinding> {
        FragmentGeofenceSheetNotificationsBinding.bind(requireView())
    }

    /**
     * The view model factory reads geofenceId, so the argument is read the first time the view
     * model is accessed.
     */
    private val viewModel by geliosViewModels { GeofenceSheetNotificationsViewModel(geofenceId) }

    /**
     * This is a field initializer because AndroidX requires registerForActivityResult to be called
     * before the fragment is created.
     */
    private val editNotificationResultCallback =
        registerForActivityResult(ActivityResultContracts.StartActivityForResult()) {
        }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View = inflater.inflate(R.layout.fragment_geofence_sheet_notifications, container, false)

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        initViews()
        initClickers()
        initObservers()
    }

    /**
     * Starting in onResume and stopping in onPause limits update observation to the resumed
     * period, so each start has a matching cancel.
     */
    override fun onResume() {
        super.onResume()
        viewModel.observeNotificationUpdates()
    }

    override fun onPause() {
        super.onPause()
        viewModel.cancelNotificationUpdatesObserving()
    }

    private fun initViews() {

    }

    private fun initClickers() {
        // Both buttons start the same edit flow with the same geofence id.
        binding.btnMore.setOnClickListener {
            openEditNotificationScreen()
        }
        binding.btnCreate.setOnClickListener {
            openEditNotificationScreen()
        }
    }

    private fun openEditNotificationScreen() {
        val intent = Intent(requireContext(), NotificationEditActivity::class.java)
        // The activity gets the geofence id under the "id" extra key.
        intent.putExtra("id", geofenceId)
        editNotificationResultCallback.launch(intent)
    }

    private fun initObservers() {
        // flowWithLifecycle collects only while the view lifecycle is at least STARTED, and the
        // view lifecycle scope ends with the view, so renderState never touches the binding after
        // the view is destroyed.
        viewModel.stateFlow
            .flowWithLifecycle(viewLifecycleOwner.lifecycle)
            .onEach { renderState(it) }
            .launchIn(viewLifecycleOwner.lifecycleScope)

        viewModel.sideEffectFlow
            .flowWithLifecycle(viewLifecycleOwner.lifecycle)
            .onEach { renderSideEffect(it) }
            .launchIn(viewLifecycleOwner.lifecycleScope)
    }

    private fun renderState(state: GeofenceSheetNotificationsState) {
        changeProgressState(state.isProgress)
        val notification = state.notification
        binding.tvNotifName.text = notification?.name ?: ""
        // The type text falls back to an empty string when there is no notification or when the
        // utility returns null.
        binding.tvNotifType.text = if (notification != null) Utils.getNotificationTypeString(requireContext(), notification) ?: "" else ""

        // Exactly one of the info block and the placeholder is visible, chosen by whether a
        // notification is present.
        binding.llNotificationInfo.visibility = if (notification != null) View.VISIBLE else View.GONE
        binding.llPlaceholder.visibility = if (notification != null) View.GONE else View.VISIBLE
    }

    private fun changeProgressState(isProgress: Boolean) {
        binding.progressBar.visibility = if (isProgress) View.VISIBLE else View.GONE
    }

    private fun renderSideEffect(sideEffect: GeofenceSheetNotificationsSideEffect) {
        // The error toast uses the error object carried by the side effect.
        when(sideEffect) {
            is GeofenceSheetNotificationsSideEffect.ShowUnknownError -> showErrorToast(sideEffect.error)
        }
    }

    companion object {

        private const val ARG_GEOFENCE_ID = "ARG_GEOFENCE_ID"

        /**
         * The id is stored in the arguments bundle, so it survives fragment recreation.
         */
        fun newInstance(geofenceId: Long) = GeofenceSheetNotificationsFragment().apply {
            arguments = bundleOf(
                ARG_GEOFENCE_ID to geofenceId
            )
        }
    }
}
