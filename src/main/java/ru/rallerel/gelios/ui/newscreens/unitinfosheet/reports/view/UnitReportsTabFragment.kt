/*
 * Shows the report settings for one unit: a report template, a date range and, for geofence
 * templates, a set of geofences. When the user presses load, it starts DownloadService with those
 * settings. Each user action goes to a view model setter, and every state the view model emits
 * redraws the whole screen through renderState. Geofences come back from a separate selection
 * activity through an activity-result launcher. The fragment's arguments must come from
 * newInstance, because the lazy properties and the view model factory read them on first use.
 */
package ru.rallerel.gelios.ui.newscreens.unitinfosheet.reports.view

import android.annotation.SuppressLint
import android.app.Activity
import android.app.DatePickerDialog
import android.app.TimePickerDialog
import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.AdapterView
import android.widget.ArrayAdapter

import androidx.activity.result.contract.ActivityResultContracts
import androidx.annotation.StringRes
import androidx.core.os.bundleOf
import androidx.core.view.isVisible
import androidx.fragment.app.Fragment
import androidx.lifecycle.flowWithLifecycle
import androidx.lifecycle.lifecycleScope

import com.google.android.material.tabs.TabLayout

import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Locale
import kotlin.math.abs

import kotlinx.coroutines.flow.launchIn
import kotlinx.coroutines.flow.onEach

import ru.rallerel.gelios.DownloadService
import ru.rallerel.gelios.R
import ru.rallerel.gelios.databinding.FragmentUnitReportsTabBinding
import ru.rallerel.gelios.showErrorToast
import ru.rallerel.gelios.showToast
import ru.rallerel.gelios.ui.fragment.selectzones.SelectZonesActivity
import ru.rallerel.gelios.ui.newscreens.geliosViewModels
import ru.rallerel.gelios.ui.newscreens.unitinfosheet.reports.UnitReportsTabViewModel
import ru.rallerel.gelios.ui.newscreens.unitinfosheet.reports.model.UnitReportsTabSideEffect
import ru.rallerel.gelios.ui.newscreens.unitinfosheet.reports.model.UnitReportsTabState
import ru.rallerel.gelios.utils.capitalizeFirstChar
import ru.rallerel.gelios.utils.getCurrentDayCurrentTimeCalendar
import ru.rallerel.gelios.utils.getCurrentDayStartCalendar
import ru.rallerel.gelios.viewbinding.FragmentViewBindingDelegate
import ru.rallerel.gelios_core.mvp.model.entity.ReportTemplate

class UnitReportsTabFragment : Fragment(R.layout.fragment_unit_reports_tab) {
    /**
     * requireArguments throws when the fragment was built without arguments, so unitId is read
     * safely only on an instance made by newInstance.
     */
    private val unitId: Long by lazy { requireArguments().getLong(UNIT_ID) }
    private val isFree: Boolean by lazy { requireArguments().getBoolean(UNIT_IS_FREE) }

    // Binds the fragment's view through the generated static bind method
    private val binding by FragmentViewBindingDelegate<FragmentUnitReportsTabBinding> { _: View ->
        FragmentUnitReportsTabBinding.bind(requireView())
    }
    /**
     * The factory lambda reads unitId, so touching viewModel before the arguments are set would
     * fail.
     */
    private val viewModel by geliosViewModels { UnitReportsTabViewModel(unitId) }

    /**
     * The launcher is registered as a field initializer because AndroidX requires
     * registerForActivityResult to run before the fragment reaches STARTED.
     */
    private val selectGeofenceLauncher =
        registerForActivityResult(ActivityResultContracts.StartActivityForResult()) { result ->
            if (result.resultCode == Activity.RESULT_OK) {
                result.data?.extras?.let { extras ->
                    val names = extras.getStringArray("names") ?: return@let
                    val ids = extras.getLongArray("ids") ?: return@let
                    viewModel.setGeofences(names, ids)
                }
            } else {
                // Any result other than RESULT_OK, including a cancel, clears the chosen
                // geofences.
                viewModel.setGeofences(arrayOf(), longArrayOf())
            }
        }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        initViews()
        initClickers()
        initObservers()
    }

    private fun initViews() {
        binding.tabLayoutDate.apply {
            // Only the first three tabs are capitalized, and an index with no tab is skipped by
            // the safe call.
            repeat(3) { getTabAt(it)?.capitalize() }
        }
    }

    private fun initClickers() {
        binding.tabLayoutDate.addOnTabSelectedListener(object : TabLayout.OnTabSelectedListener {
            // Only a change of tab resets the dates. Reselecting the current tab does nothing, so
            // dates the user picked by hand are kept.
            override fun onTabSelected(tab: TabLayout.Tab?) {
                tab?.let { handleTabChoosing(it.position) }
            }

            override fun onTabUnselected(tab: TabLayout.Tab?) = Unit
            override fun onTabReselected(tab: TabLayout.Tab?) = Unit
        })
        binding.tvTimeFrom.setOnClickListener {
            // The picker opens at the date currently held in state, and the chosen value replaces
            // only dateFrom.
            showDatePickerDialog(viewModel.stateFlow.value.dateFrom) { dateFrom ->
                viewModel.setDateFrom(dateFrom)
            }
        }
        binding.tvTimeTo.setOnClickListener {
            showDatePickerDialog(viewModel.stateFlow.value.dateTo) { dateFrom ->
                viewModel.setDateTo(dateFrom)
            }
        }
        binding.spinnerTemplate.onItemSelectedListener = object : AdapterView.OnItemSelectedListener {
            override fun onItemSelected(parent: AdapterView<*>, view: View?, position: Int, id: Long) {
                // The cast relies on renderTemplate filling the spinner with ReportTemplate items
                // only.
                val template = parent.adapter.getItem(position) as ReportTemplate
                viewModel.setChosenTemplate(template)
            }

            override fun onNothingSelected(parent: AdapterView<*>?) {}
        }
        binding.tvGeofence.setOnClickListener {
            openSelectGeofenceScreen()
        }
        binding.btnLoadReport.setOnClickListener {
            // A free unit's report may span 24 hours at most, as its track does.
            with(viewModel.stateFlow.value) {
                // The limit is 86,400,000 ms, so a range of exactly 24 hours passes and one of 24
                // hours and 1 minute fails. abs makes the check work even if dateFrom comes after
                // dateTo.
                if (isFree && abs(dateFrom.timeInMillis - dateTo.timeInMillis) > 24 * 60 * 60 * 1000) showDateLimitationToast()
                else downloadReport()
            }
        }
    }

    private fun initObservers() {
        // Collection runs only while the view lifecycle is at least STARTED. It is cancelled
        // together with the view, so it never writes to a destroyed binding.
        viewModel.stateFlow
            .flowWithLifecycle(viewLifecycleOwner.lifecycle)
            .onEach(::renderState)
            .launchIn(viewLifecycleOwner.lifecycleScope)
        viewModel.sideEffectFlow
            .flowWithLifecycle(viewLifecycleOwner.lifecycle)
            .onEach(::renderSideEffect)
            .launchIn(viewLifecycleOwner.lifecycleScope)
    }

    /**
     * Every emission redraws all widgets from the full state rather than applying a diff.
     */
    private fun renderState(state: UnitReportsTabState) {
        changeProgressState(state.isProgress)
        renderTemplate(state.reportTemplates)
        renderGeofenceInfo(state)
        renderChosenTemplate(state)
        binding.tvTimeFrom.text = formatDate(R.string.date_from, state.dateFrom)
        binding.tvTimeTo.text = formatDate(R.string.date_till, state.dateTo)
    }

    private fun changeProgressState(isProgress: Boolean) {
        binding.progressBar.visibility = if (isProgress) View.VISIBLE else View.GONE
    }

    private fun renderTemplate(reports: List<ReportTemplate>) {
        // The adapter is rebuilt only when the new list is empty or the spinner has no items. Once
        // the spinner is filled, later non-empty lists are ignored and the user's selection stays
        // in place.
        if (reports.isNotEmpty() && binding.spinnerTemplate.adapter?.isEmpty == false) return
        val adapter = ArrayAdapter(requireContext(), R.layout.spinner_item_template, reports)
        adapter.setDropDownViewResource(R.layout.spinner_item_template)
        binding.spinnerTemplate.adapter = adapter
    }

    private fun renderGeofenceInfo(state: UnitReportsTabState) {
        if (state.geofenceNames.isEmpty()) {
            binding.tvGeofence.text = getString(R.string.analytic_select_zone)
        } else {
            // joinToString separates the names with ", " by default.
            binding.tvGeofence.text = state.geofenceNames.joinToString { name -> name }
        }
    }

    private fun renderChosenTemplate(state: UnitReportsTabState) {
        // A null chosen template counts as not a geofence template, which hides the geofence
        // field.
        val isGeozone = state.chosenTemplate?.type == "geozones"
        binding.tvGeofence.isVisible = isGeozone
        // && binds tighter than ||, so the button is disabled only for a geofence template with no
        // geofences chosen.
        binding.btnLoadReport.isEnabled = isGeozone && state.geofenceNames.isNotEmpty() || !isGeozone
    }

    private fun formatDate(@StringRes firstWordRes: Int, date: Calendar): String {
        @SuppressLint("SimpleDateFormat")
        val dateFormat = SimpleDateFormat("dd.MM.yyyy, HH:mm", Locale.US)
        val firstWord = getString(firstWordRes).capitalizeFirstChar()
        return "$firstWord: ${dateFormat.format(date.time)}"
    }

    private fun renderSideEffect(sideEffect: UnitReportsTabSideEffect) {
        when (sideEffect) {
            is UnitReportsTabSideEffect.ShowUnknownError -> {
                showErrorToast(sideEffect.error)
            }
        }
    }

    /**
     * Any other tab position leaves the dates unchanged.
     */
    private fun handleTabChoosing(tabPosition: Int) {
        when (tabPosition) {
            TAB_POS_TODAY -> {
                viewModel.setDateFrom(getCurrentDayStartCalendar())
                viewModel.setDateTo(getCurrentDayCurrentTimeCalendar())
            }
            TAB_POS_YESTERDAY -> {
                // On day 1 the day becomes 0, and the lenient default Calendar rolls that back to
                // the last day of the previous month.
                viewModel.setDateFrom(getCurrentDayStartCalendar().apply {
                    set(Calendar.DAY_OF_MONTH, get(Calendar.DAY_OF_MONTH) - 1)
                })
                // Yesterday ends at 23:59 of the day before today.
                viewModel.setDateTo(getCurrentDayStartCalendar().apply {
                    set(Calendar.DAY_OF_MONTH, get(Calendar.DAY_OF_MONTH) - 1)
                    set(Calendar.HOUR_OF_DAY, 23)
                    set(Calendar.MINUTE, 59)
                })
            }
            TAB_POS_WEEK -> {
                // Going back six days from the start of today gives seven calendar days, today
                // included.
                viewModel.setDateFrom(getCurrentDayStartCalendar().apply {
                    set(Calendar.DAY_OF_MONTH, get(Calendar.DAY_OF_MONTH) - 6)
                })
                viewModel.setDateTo(getCurrentDayCurrentTimeCalendar())
            }
        }
    }

    private fun showDatePickerDialog(initialDate: Calendar, onDatePicked: (Calendar) -> Unit) {
        val datePickerDialog = DatePickerDialog(
            requireContext(),
            { _, year, month, day ->
                val resultTime = Calendar.getInstance().apply {
                    set(Calendar.YEAR, year)
                    set(Calendar.MONTH, month)
                    set(Calendar.DAY_OF_MONTH, day)
                }
                // The date and time dialogs are chained, and the callback fires only after a time
                // is picked. Cancelling either dialog leaves state unchanged.
                showTimePickerDialog(resultTime, onDatePicked)
            },
            initialDate.get(Calendar.YEAR),
            initialDate.get(Calendar.MONTH),
            initialDate.get(Calendar.DAY_OF_MONTH)
        )
        datePickerDialog.show()
    }

    private fun showTimePickerDialog(initialDate: Calendar, onDatePicked: (Calendar) -> Unit) {
        // The time picker always starts at 00:00 in 24-hour mode, not at the time of the date
        // being edited.
        val timePickerDialog = TimePickerDialog(
            context,
            { _, hour, min ->
                initialDate.apply {
                    set(Calendar.HOUR_OF_DAY, hour)
                    set(Calendar.MINUTE, min)
                }
                onDatePicked(initialDate)
            },
            0, 0, true
        )
        timePickerDialog.show()
    }

    private fun showDateLimitationToast() {
        showToast(getString(R.string.free_object_time_error))
    }

    private fun openSelectGeofenceScreen() {
        val intent = Intent(requireContext(), SelectZonesActivity::class.java)
        // The result is read by selectGeofenceLauncher, which expects the "names" and "ids"
        // extras.
        intent.putExtra("mlt", true)
        selectGeofenceLauncher.launch(intent)
    }

    private fun downloadReport() {
        val state = viewModel.stateFlow.value
        // An empty id list is sent as a null extra rather than an empty array.
        val geofences = state.geofenceIds.toLongArray().takeIf { it.isNotEmpty() }
        // The template id is null when no template is chosen.
        val report = state.chosenTemplate?.id
        val intent = Intent(context, DownloadService::class.java).apply {
            putExtra(DownloadService.KEY_ID, unitId)
            putExtra(DownloadService.KEY_NAME, viewModel.stateFlow.value.unitName)
            putExtra(DownloadService.KEY_IS_UNIT, true)
            putExtra(DownloadService.KEY_TEMPLATE_ID, report)
            putExtra(DownloadService.KEY_ZONE_IDS, geofences)
            // The service receives seconds: integer division truncates, so 1,700,000,000,999 ms
            // becomes 1,700,000,000 s.
            putExtra(DownloadService.KEY_FROM, state.dateFrom.timeInMillis / 1000)
            putExtra(DownloadService.KEY_TO, state.dateTo.timeInMillis / 1000)
        }
        // If the fragment is detached, activity is null and no service is started.
        activity?.startService(intent)
    }

    private fun TabLayout.Tab.capitalize() {
        // A null tab text stays null.
        text = text?.toString()?.capitalizeFirstChar()
    }

    companion object {
        private const val UNIT_ID = "unit_id"
        private const val UNIT_IS_FREE = "unit_is_free"
        /**
         * These values are compared with TabLayout positions in handleTabChoosing.
         */
        private const val TAB_POS_YESTERDAY = 1
        private const val TAB_POS_TODAY = 0
        private const val TAB_POS_WEEK = 2

        /**
         * This is the only shown way to supply the unit id and the free flag that the lazy
         * properties need.
         */
        fun newInstance(unitId: Long, isFree: Boolean) = UnitReportsTabFragment().apply {
            arguments = bundleOf(
                UNIT_ID to unitId,
                UNIT_IS_FREE to isFree,
            )
        }
    }
}
