/*
 * Shows a command tab for one unit, where a command comes either from a template spinner or from
 * free text and is sent from there. The fragment only passes user input into
 * UnitCommandsTabViewModel and draws what comes back. Input goes one way: spinner picks, text
 * edits and the send button each call the view model. Output comes back the other way as
 * stateFlow, which redraws the controls, and sideEffectFlow, which shows toasts.
 */
package ru.rallerel.gelios.ui.newscreens.unitinfosheet.commands.view

import android.content.Intent
import android.os.Bundle
import android.text.Editable
import android.text.TextWatcher
import android.view.View
import android.widget.AdapterView
import android.widget.ArrayAdapter
import androidx.core.os.bundleOf
import androidx.fragment.app.Fragment
import androidx.lifecycle.flowWithLifecycle
import androidx.lifecycle.lifecycleScope
import kotlinx.coroutines.flow.launchIn
import kotlinx.coroutines.flow.onEach
import ru.rallerel.gelios.MainApp
import ru.rallerel.gelios.R
import ru.rallerel.gelios.databinding.FragmentUnitCommandsTabBinding
import ru.rallerel.gelios.lazyArgument
import ru.rallerel.gelios.showErrorToast
import ru.rallerel.gelios.showToast
import ru.rallerel.gelios.ui.activity.CommandHistoryActivity
import ru.rallerel.gelios.ui.newscreens.geliosViewModels
import ru.rallerel.gelios.ui.newscreens.unitinfosheet.commands.UnitCommandsTabViewModel
import ru.rallerel.gelios.ui.newscreens.unitinfosheet.commands.model.UnitCommandsTabSideEffect
import ru.rallerel.gelios.ui.newscreens.unitinfosheet.commands.model.UnitCommandsTabState
import ru.rallerel.gelios.viewbinding.viewBinding
import ru.rallerel.gelios_core.mvp.model.entity.CommandTemplate

class UnitCommandsTabFragment : Fragment(R.layout.fragment_unit_commands_tab) {

    /**
     * Reads back the id that newInstance stores under UNIT_ID.
     */
    private val unitId by lazyArgument(UNIT_ID, 0L)
    private val binding by viewBinding<FragmentUnitCommandsTabBinding>()
    /**
     * The factory lambda captures unitId, so the view model is tied to the unit passed in the
     * arguments.
     */
    private val viewModel: UnitCommandsTabViewModel by geliosViewModels { UnitCommandsTabViewModel(unitId) }

    companion object {
        private const val UNIT_ID = "unit_id"

        fun newInstance(unitId: Long) =
            UnitCommandsTabFragment().apply {
                arguments = bundleOf(
                    UNIT_ID to unitId
                )
            }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        initViews()
        initClickers()
        // Observers are attached after loadData has been requested, so results still reach the
        // view through the flows.
        initObservers()
    }

    private fun initViews() {
        // The localized no_template label is passed to the view model along with the request.
        viewModel.loadData(getString(R.string.no_template))
    }

    private fun initClickers() {
        binding.spinnerTemplate.onItemSelectedListener = object : AdapterView.OnItemSelectedListener {
            override fun onItemSelected(parent: AdapterView<*>, view: View?, position: Int, id: Long) {
                val template = parent.adapter.getItem(position) as CommandTemplate
                // A template with id -1 stands for "no template"
                viewModel.setChosenTemplate(if (template.id == -1L) null else template)
            }

            override fun onNothingSelected(parent: AdapterView<*>?) {}
        }

        binding.etCommand.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(text: CharSequence?, start: Int, count: Int, after: Int) {}
            override fun onTextChanged(text: CharSequence?, start: Int, before: Int, count: Int) {}
            override fun afterTextChanged(text: Editable?) {
                viewModel.setCommandText(text.toString())
            }
        })

        binding.btnHistory.setOnClickListener {
            openCommandsHistory()
        }

        binding.btnSend.setOnClickListener {
            MainApp.hideKeyboard(context, binding.etCommand)
            // The keyboard is hidden before sending, and the outcome arrives later as a side
            // effect.
            viewModel.sendCommand()
        }
    }

    private fun initObservers() {
        // flowWithLifecycle collects only while the view lifecycle is at least STARTED, so toasts
        // are not shown while the fragment is in the background.
        viewModel.stateFlow
            .flowWithLifecycle(viewLifecycleOwner.lifecycle)
            .onEach { renderState(it) }
            .launchIn(viewLifecycleOwner.lifecycleScope)

        viewModel.sideEffectFlow
            .flowWithLifecycle(viewLifecycleOwner.lifecycle)
            .onEach { renderSideEffect(it) }
            .launchIn(viewLifecycleOwner.lifecycleScope)
    }

    private fun renderState(state: UnitCommandsTabState) {
        changeProgressState(state.isProgress)
        renderCommands(state.commands)
        // This must run after changeProgressState, which has just set the field to !isProgress.
        // For example, with a template chosen and isProgress false, the field is first enabled and
        // then disabled here, so free text is locked while a template is in use.
        binding.etCommand.isEnabled = state.chosenTemplate == null && !state.isProgress
    }

    private fun changeProgressState(isProgress: Boolean) {
        binding.progressBar.visibility = if (isProgress) View.VISIBLE else View.GONE
        binding.spinnerTemplate.isEnabled = !isProgress
        binding.etCommand.isEnabled = !isProgress
        binding.btnSend.isEnabled = !isProgress
        binding.btnHistory.isEnabled = !isProgress
    }

    private fun renderCommands(commands: List<CommandTemplate>) {
        // Keep the current adapter once it already holds templates
        if (commands.isNotEmpty() && binding.spinnerTemplate.adapter?.isEmpty == false) {
            return
        }
        binding.spinnerTemplate.adapter = ArrayAdapter(requireContext(), R.layout.spinner_item_template, commands)
            .apply { setDropDownViewResource(R.layout.spinner_item_template) }
    }

    private fun renderSideEffect(sideEffect: UnitCommandsTabSideEffect) {
        when(sideEffect) {
            is UnitCommandsTabSideEffect.ShowCommandSendMessage -> {
                showToast(R.string.command_scanner_command_send)
            }
            is UnitCommandsTabSideEffect.ShowEmptyCommandError -> {
                showToast(R.string.empty_command_warning)
            }
            is UnitCommandsTabSideEffect.ShowUnknownError -> {
                showErrorToast(sideEffect.error)
            }
        }
    }

    private fun openCommandsHistory() {
        Intent(context, CommandHistoryActivity::class.java).apply {
            // CommandHistoryActivity receives the unit under the extra key "id".
            putExtra("id", unitId)
            startActivity(this)
        }
    }
}
