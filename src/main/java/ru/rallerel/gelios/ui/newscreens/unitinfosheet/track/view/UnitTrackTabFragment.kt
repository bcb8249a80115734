/*
 * Lets the user choose a time range for one unit's track and then opens the track screen for that
 * range. A range comes from one of three preset tabs (today, yesterday, last seven days) or from a
 * date picker followed by a time picker for either end. Each choice goes to the view model through
 * setDateFrom/setDateTo. The view model's stateFlow is the only store of the range: click handlers
 * read its current value, and an observer redraws the labels whenever it changes. When the build
 * button is pressed, the range is checked against the free-unit limit and passed to MainActivity
 * as Unix seconds.
 */
package ru.rallerel.gelios.ui.newscreens.unitinfosheet.track.view

import android.app.DatePickerDialog
import android.app.TimePickerDialog
import android.os.Bundle
import android.view.View
import androidx.core.os.bundleOf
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
import ru.rallerel.gelios.R
import ru.rallerel.gelios.databinding.FragmentUnitTrackTabBinding
import ru.rallerel.gelios.lazyArgument
import ru.rallerel.gelios.showToast
import ru.rallerel.gelios.ui.activity.MainActivity
import ru.rallerel.gelios.ui.newscreens.geliosViewModels
import ru.rallerel.gelios.ui.newscreens.unitinfosheet.track.UnitTrackTabViewModel
import ru.rallerel.gelios.ui.newscreens.unitinfosheet.track.model.UnitTrackTabSideEffect
import ru.rallerel.gelios.ui.newscreens.unitinfosheet.track.model.UnitTrackTabState
import ru.rallerel.gelios.utils.capitalizeFirstChar
import ru.rallerel.gelios.utils.getCurrentDayCurrentTimeCalendar
import ru.rallerel.gelios.utils.getCurrentDayStartCalendar
import ru.rallerel.gelios.viewbinding.viewBinding

class UnitTrackTabFragment : Fragment(R.layout.fragment_unit_track_tab) {
    private val unitId by lazyArgument(UNIT_ID, default = 0L)
    /**
     * When the argument is missing this defaults to false, so the 24-hour limit is not applied.
     */
    private val isFree by lazyArgument(UNIT_IS_FREE, default = false)
    private val binding by viewBinding<FragmentUnitTrackTabBinding>()
    /**
     * The view model is built with the unit id from the arguments, which is 0L if the id was never
     * supplied.
     */
    private val viewModel: UnitTrackTabViewModel by geliosViewModels {
        UnitTrackTabViewModel(
            unitId = unitId
        )
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        initViews()
        initClickers()
        initObservers()
    }

    private fun initViews() {
        with(binding.tabLayoutDate) {
            // The indexes 0 to 2 match the TAB_POS constants; getTabAt returns null for a missing
            // tab, and that tab is skipped.
            for (i in 0 until 3) {
                getTabAt(i)?.capitalize()
            }
        }
    }

    private fun initClickers() {
        binding.tabLayoutDate.addOnTabSelectedListener(
            object : TabLayout.OnTabSelectedListener {
                // Selecting a tab overwrites both ends of the range. Reselecting the current tab
                // does nothing, so it does not undo dates set with the pickers.
                override fun onTabSelected(tab: TabLayout.Tab?) {
                    tab?.let {
                        handleTabChoosing(it.position)
                    }
                }

                override fun onTabUnselected(tab: TabLayout.Tab?) {}
                override fun onTabReselected(tab: TabLayout.Tab?) {}
            }
        )

        binding.tvTimeFrom.setOnClickListener {
            // The picker opens on the date currently stored in state. The view model is updated
            // only after both the date and the time are chosen; dismissing either dialog leaves
            // the state as it was.
            showDatePickerDialog(viewModel.stateFlow.value.dateFrom) {
                viewModel.setDateFrom(it)
            }
        }
        binding.tvTimeTo.setOnClickListener {
            showDatePickerDialog(viewModel.stateFlow.value.dateTo) {
                viewModel.setDateTo(it)
            }
        }
        binding.btnBuildTrack.setOnClickListener {

            // Ограничение на выборку даты, если юнит бесплатный (не больше 24 часов)
            with(viewModel.stateFlow.value) {
                // abs makes the check independent of which end is earlier. The limit is 86,400,000
                // ms, so a range from 10:00 to 10:01 the next day (86,460,000 ms) is refused,
                // while exactly 24 hours is allowed.
                val dateDiff = abs(dateFrom.timeInMillis - dateTo.timeInMillis)
                if (isFree && dateDiff > 24 * 60 * 60 * 1000) {
                    showDateLimitationToast()
                } else {
                    openBuildTrackScreen()
                }
            }
        }
    }

    private fun openBuildTrackScreen() {
        // Integer division drops the milliseconds, e.g. 1,700,000,123,456 ms becomes 1,700,000,123
        // s. If the host activity is not a MainActivity, nothing happens.
        val state = viewModel.stateFlow.value
        (activity as? MainActivity)?.showTrackFragment(
            id = unitId,
            from = state.dateFrom.timeInMillis / 1000L,
            till = state.dateTo.timeInMillis / 1000L
        )
    }

    private fun showDatePickerDialog(initialDate: Calendar, onDatePicked: (Calendar) -> Unit) {
        val datePickerDialog = DatePickerDialog(
            requireContext(),
            { _, year, month, day ->
                val newCalendar = Calendar.getInstance()
                // The calendar starts at the current moment and only its date fields are replaced.
                // The time picker then sets the hour and minute, while seconds and milliseconds
                // keep their current values.
                newCalendar.set(Calendar.YEAR, year)
                newCalendar.set(Calendar.MONTH, month)
                newCalendar.set(Calendar.DAY_OF_MONTH, day)

                // Показываем TimePickerDialog
                showTimePickerDialog(newCalendar, onDatePicked)
            },
            initialDate.get(Calendar.YEAR),
            initialDate.get(Calendar.MONTH),
            initialDate.get(Calendar.DAY_OF_MONTH)
        )
        datePickerDialog.show()
    }

    private fun showTimePickerDialog(initialDate: Calendar, onDatePicked: (Calendar) -> Unit) {
        // The dialog always opens at 00:00 on a 24-hour clock, whatever time the range held
        // before.
        val timePickerDialog = TimePickerDialog(
            context,
            { _, hour, minute ->
                initialDate.set(Calendar.HOUR_OF_DAY, hour)
                initialDate.set(Calendar.MINUTE, minute)

                // Возвращаем дату и время
                onDatePicked(initialDate)
            },
            0,
            0,
            true
        )
        timePickerDialog.show()
    }

    private fun initObservers() {
        // flowWithLifecycle collects only while the view is at least STARTED, and
        // viewLifecycleOwner's scope cancels collection when the view is destroyed, so the binding
        // is never touched without a view.
        viewModel.stateFlow
            .flowWithLifecycle(viewLifecycleOwner.lifecycle)
            .onEach(::renderState)
            .launchIn(viewLifecycleOwner.lifecycleScope)

        viewModel.sideEffectFlow
            .flowWithLifecycle(viewLifecycleOwner.lifecycle)
            .onEach(::renderSideEffect)
            .launchIn(viewLifecycleOwner.lifecycleScope)
    }

    private fun renderState(state: UnitTrackTabState) {
        changeProgressState(state.isProgress)

        binding.tvTimeFrom.text = formatDate(R.string.date_from, state.dateFrom)
        binding.tvTimeTo.text = formatDate(R.string.date_till, state.dateTo)
    }

    private fun changeProgressState(isProgress: Boolean) {
        binding.progressBar.visibility = if (isProgress) View.VISIBLE else View.GONE
    }

    private fun renderSideEffect(sideEffect: UnitTrackTabSideEffect) {}

    private fun formatDate(firstWord: Int, date: Calendar): String {
        // The result has the form "<Word>: dd.MM.yyyy, HH:mm" on a 24-hour clock; Locale.US fixes
        // the digits and pattern whatever the device locale.
        val dateFormat = SimpleDateFormat("dd.MM.yyyy, HH:mm", Locale.US)
        return "${getString(firstWord).capitalizeFirstChar()}: ${dateFormat.format(date.time)}"
    }

    private fun handleTabChoosing(tabPosition: Int) {
        // Any position other than the three constants leaves the range unchanged.
        when (tabPosition) {
            TAB_POS_TODAY -> {
                viewModel.setDateFrom(getCurrentDayStartCalendar())
                viewModel.setDateTo(getCurrentDayCurrentTimeCalendar())
            }

            TAB_POS_YESTERDAY -> {
                // Calendar is lenient by default, so on the 1st of a month day 0 rolls back to the
                // last day of the previous month.
                viewModel.setDateFrom(getCurrentDayStartCalendar().apply {
                    set(Calendar.DAY_OF_MONTH, get(Calendar.DAY_OF_MONTH) - 1)
                })

                // The end is yesterday at 23:59, taken from the start-of-day calendar.
                viewModel.setDateTo(getCurrentDayStartCalendar().apply {
                    set(Calendar.DAY_OF_MONTH, get(Calendar.DAY_OF_MONTH) - 1)
                    set(Calendar.HOUR_OF_DAY, 23)
                    set(Calendar.MINUTE, 59)
                })
            }

            TAB_POS_WEEK -> {
                // Going back 6 days and counting today gives seven calendar days, from midnight
                // six days ago up to now.
                viewModel.setDateFrom(getCurrentDayStartCalendar().apply {
                    set(Calendar.DAY_OF_MONTH, get(Calendar.DAY_OF_MONTH) - 6)
                })
                viewModel.setDateTo(getCurrentDayCurrentTimeCalendar())
            }
        }
    }

    private fun showDateLimitationToast() {
        val text = getString(R.string.free_object_time_error)
        showToast(text)
    }

    private fun TabLayout.Tab.capitalize() {
        // A tab with no text keeps null text.
        text = text?.toString()?.capitalizeFirstChar()
    }

    companion object {
        private const val UNIT_ID = "unit_id"
        private const val UNIT_IS_FREE = "unit_is_free"

        private const val TAB_POS_TODAY = 0
        private const val TAB_POS_YESTERDAY = 1
        private const val TAB_POS_WEEK = 2

        /**
         * The bundle keys must match those read by lazyArgument; otherwise the fragment falls back
         * to id 0 and a non-free unit.
         */
        fun newInstance(unitId: Long, isFree: Boolean) = UnitTrackTabFragment().apply {
            arguments = bundleOf(
                UNIT_ID to unitId,
                UNIT_IS_FREE to isFree
            )
        }
    }
}
