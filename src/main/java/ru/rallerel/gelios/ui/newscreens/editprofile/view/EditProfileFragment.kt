/*
 * Runs an edit-profile screen driven by a view model. Taps on back, the birth-date row and save
 * are passed to the view model, and each email or phone edit is passed on too. Two flows come
 * back: a state flow drawn into the views, and a side-effect flow for one-off actions such as the
 * date picker, an error toast or leaving the screen. The birth date moves as epoch milliseconds.
 * The picker turns a chosen day into millis in the default time zone, and rendering turns millis
 * back into lowercase date text.
 */
package ru.rallerel.gelios.ui.newscreens.editprofile.view

import android.app.DatePickerDialog
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.core.view.isVisible
import androidx.core.widget.doAfterTextChanged
import androidx.fragment.app.viewModels
import androidx.lifecycle.flowWithLifecycle
import androidx.lifecycle.lifecycleScope
import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Date
import java.util.Locale
import java.util.TimeZone
import kotlinx.coroutines.flow.launchIn
import kotlinx.coroutines.flow.onEach
import ru.rallerel.gelios.R
import ru.rallerel.gelios.databinding.FragmentEditProfileBinding
import ru.rallerel.gelios.removeDefaultInsets
import ru.rallerel.gelios.setNewText
import ru.rallerel.gelios.showErrorToast
import ru.rallerel.gelios.ui.fragment.BaseFragment
import ru.rallerel.gelios.ui.newscreens.editprofile.EditProfileViewModel
import ru.rallerel.gelios.ui.newscreens.editprofile.model.EditProfileSideEffect
import ru.rallerel.gelios.ui.newscreens.editprofile.model.EditProfileState
import ru.rallerel.gelios.viewbinding.viewBinding
import ru.rallerel.gelios_core.mvp.presenter.EmptyPresenter

class EditProfileFragment : BaseFragment<EmptyPresenter>() {

    private val viewModel: EditProfileViewModel by viewModels()

    private val binding: FragmentEditProfileBinding by viewBinding<FragmentEditProfileBinding>()

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View = inflater.inflate(R.layout.fragment_edit_profile, container, false)

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        initViews()
        initClickers()
        initObservers()
    }

    private fun initViews() {
        binding.etEmail.removeDefaultInsets()
        binding.etPhone.removeDefaultInsets()
    }

    private fun initClickers() {
        binding.ivBack.setOnClickListener { viewModel.navigateBack() }
        binding.layoutBirthDate.setOnClickListener { viewModel.showBirthDatePicker() }

        // Each change sends the whole current text to the view model. A null Editable is skipped.
        binding.etEmail.doAfterTextChanged { it?.toString()?.let(viewModel::setEmail) }
        binding.etPhone.doAfterTextChanged { it?.toString()?.let(viewModel::setPhone) }

        binding.btnSaveChanges.setOnClickListener { viewModel.saveChanges() }
    }

    private fun initObservers() {
        // flowWithLifecycle pauses collection while the view lifecycle is below STARTED and
        // resumes it after. Launching in the view lifecycle scope cancels both collectors when the
        // view is destroyed.
        viewModel.stateFlow
            .flowWithLifecycle(viewLifecycleOwner.lifecycle)
            .onEach { renderState(it) }
            .launchIn(viewLifecycleOwner.lifecycleScope)

        viewModel.sideEffectFlow
            .flowWithLifecycle(viewLifecycleOwner.lifecycle)
            .onEach { renderSideEffect(it) }
            .launchIn(viewLifecycleOwner.lifecycleScope)
    }

    private fun renderState(state: EditProfileState) {
        // Fields and the progress bar are switched first. The save button is handled below,
        // because it also depends on email validity.
        changeProgressState(state.isProgress)
        binding.apply {
            tvUserName.text = state.name
            tvBirthDate.text = formatMillisToDate(state.birthDateMillis)
            etEmail.setNewText(state.email)
            etPhone.setNewText(state.phone)
            // Save is enabled only when nothing is in progress and the email is valid. For
            // example, isProgress=false and isEmailValid=true gives enabled, while isProgress=true
            // disables it whatever the email.
            btnSaveChanges.isEnabled = !state.isProgress && state.isEmailValid
        }
    }

    private fun renderSideEffect(sideEffect: EditProfileSideEffect) {
        when (sideEffect) {
            is EditProfileSideEffect.ShowBirthDatePicker -> {
                showBirthDatePickerDialog(sideEffect.initialBirthDate)
            }

            is EditProfileSideEffect.ShowUnknownError -> showErrorToast(sideEffect.error)
            is EditProfileSideEffect.NavigateBack -> parentFragmentManager.popBackStack()
        }
    }

    private fun showBirthDatePickerDialog(initialDate: Long) {
        // The millis are read in the default zone, so the picker opens on the local calendar day
        // of that instant.
        val calendar = Calendar.getInstance(TimeZone.getDefault()).also {
            it.timeInMillis = initialDate
        }
        val year = calendar.get(Calendar.YEAR)
        // Calendar.MONTH is zero-based, as is DatePickerDialog's month argument, so it is passed
        // unchanged.
        val month = calendar.get(Calendar.MONTH)
        val day = calendar.get(Calendar.DAY_OF_MONTH)
        val dialog = DatePickerDialog(
            requireContext(),
            { _, selectedYear, selectedMonth, selectedDay ->
                val selectedCalendar = Calendar.getInstance(TimeZone.getDefault()).also {
                    // The calendar starts at the current moment and only year, month and day are
                    // replaced. Picking 5 March 1990 at 14:30 therefore sends the millis for 5
                    // March 1990, 14:30 local time.
                    it.set(Calendar.YEAR, selectedYear)
                    it.set(Calendar.MONTH, selectedMonth)
                    it.set(Calendar.DAY_OF_MONTH, selectedDay)
                }
                viewModel.setBirthDate(selectedCalendar.timeInMillis)
            },
            year,
            month,
            day
        )
        dialog.show()
    }

    private fun formatMillisToDate(timestampMillis: Long): String {
        // "MMMM" gives the full month name in the device locale. An English locale turns 5 March
        // 1990 into "05 march 1990" after lowercasing.
        val sdf = SimpleDateFormat("dd MMMM yyyy", Locale.getDefault())
        return sdf.format(Date(timestampMillis)).lowercase()
    }

    private fun changeProgressState(isProgress: Boolean) {
        binding.apply {
            progressBar.isVisible = isProgress
            // Birth date, email and phone stop accepting input while a request runs. The back
            // button stays active.
            layoutBirthDate.isEnabled = !isProgress
            etEmail.isEnabled = !isProgress
            etPhone.isEnabled = !isProgress
        }
    }

}
