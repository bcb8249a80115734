/*
 * Shows the account screen: profile, balance card, map and track settings, password change and
 * logout, all driven by AccountViewModel. Once the view exists it starts data loading, wires each
 * control to a view model call, and collects two flows. The state flow is redrawn in full by
 * renderState, and the side effect flow is turned by renderSideEffect into dialogs, toasts,
 * browser or mail intents, and child navigation. Dialog results go back to the view model as
 * calls; a top-up passes an amount from AddBalanceDialog to ChooseLegalTypeDialog, and that choice
 * goes to openBalancePaymentScreen. Child screens and dialogs use childFragmentManager, and when
 * its back stack is emptied the data is loaded again.
 */
package ru.rallerel.gelios.ui.newscreens.account.view

import android.annotation.SuppressLint
import android.app.Dialog
import android.content.Intent
import android.content.res.ColorStateList
import android.net.Uri
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.NumberPicker
import androidx.appcompat.app.AlertDialog
import androidx.core.content.ContextCompat
import androidx.core.view.isVisible
import androidx.fragment.app.add
import androidx.fragment.app.commit
import androidx.fragment.app.viewModels
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.flowWithLifecycle
import androidx.lifecycle.lifecycleScope
import androidx.lifecycle.repeatOnLifecycle
import kotlinx.coroutines.flow.launchIn
import kotlinx.coroutines.flow.onEach
import kotlinx.coroutines.launch
import ru.rallerel.gelios.R
import ru.rallerel.gelios.databinding.FragmentAccountBinding
import ru.rallerel.gelios.mvi.extensions.state
import ru.rallerel.gelios.showErrorToast
import ru.rallerel.gelios.showToast
import ru.rallerel.gelios.ui.fragment.BaseFragment
import ru.rallerel.gelios.ui.newscreens.account.AccountViewModel
import ru.rallerel.gelios.ui.newscreens.account.model.AccountSideEffect
import ru.rallerel.gelios.ui.newscreens.account.model.AccountState
import ru.rallerel.gelios.ui.newscreens.editprofile.view.EditProfileFragment
import ru.rallerel.gelios.viewbinding.viewBinding
import ru.rallerel.gelios_core.mvp.presenter.EmptyPresenter

/**
 * The presenter type parameter is EmptyPresenter; the screen's logic goes through viewModel
 * instead.
 */
class AccountFragment : BaseFragment<EmptyPresenter>() {

  /**
   * Scoped to this fragment, so the same view model instance is kept across view recreation while
   * the fragment lives.
   */
  private val viewModel: AccountViewModel by viewModels()

  /**
   * Every view access below goes through this binding to the layout inflated in onCreateView.
   */
  private val binding by viewBinding<FragmentAccountBinding>()

  override fun onCreateView(
    inflater: LayoutInflater,
    container: ViewGroup?,
    savedInstanceState: Bundle?
  ): View {
    return inflater.inflate(R.layout.fragment_account, container, false)
  }

  @SuppressLint("SetTextI18n")
  override fun onViewCreated(
    view: View,
    savedInstanceState: Bundle?
  ) {
    super.onViewCreated(view, savedInstanceState)
    initViews()
    initClickers()
    initObservers()
  }

  /**
   * Consumes back only while the child manager holds fragments, which includes an open
   * EditProfileFragment and any shown dialog fragment; it then pops the child back stack and
   * returns true. With no children it returns false, so the caller handles back as usual.
   */
  override fun onBackPressed(): Boolean {
    val fragments = childFragmentManager.fragments
    return if (fragments.isNotEmpty()) {
      childFragmentManager.popBackStack()
      return true
    } else {
      false
    }
  }

  private fun initViews() {
    // repeatOnLifecycle reruns the block each time the view reaches STARTED, so data is reloaded
    // on every return to the foreground, not just once.
    viewLifecycleOwner.lifecycleScope.launch {
      repeatOnLifecycle(Lifecycle.State.STARTED) {
        viewModel.loadInitialData(requireContext().applicationContext)
      }
    }
    // Reload data once the user returns from a child screen
    childFragmentManager.addOnBackStackChangedListener {
      // A count of zero means the last child screen was popped, e.g. after leaving
      // EditProfileFragment, so its edits can show up in the refreshed data.
      if (childFragmentManager.backStackEntryCount == 0) {
        viewModel.loadInitialData(requireContext().applicationContext)
      }
    }
    // The version label is a fixed string and is not read from package info.
    binding.tvAppVersion.text = "2.15.28 (208)"

    // These rows are made visible at runtime whatever their default is in the layout.
    binding.divider12.isVisible = true
    binding.btnFeedback.isVisible = true
    binding.divider13.isVisible = true
    binding.btnLegalInfo.isVisible = true
  }

  private fun initClickers() {
    binding.btnOpenPersonalInfo.setOnClickListener {
      viewModel.openPersonalInfoScreen()
    }
    binding.cardAvatar.setOnClickListener {
    }
    binding.btnAddBalance.setOnClickListener {
      viewModel.showAddBalanceDialog()
    }

    // Setting isChecked in renderState also fires this listener; comparing with the current view
    // model state skips those echoes, so only a real user toggle reaches the view model.
    binding.switchAutoUpdate.setOnCheckedChangeListener { _, isChecked ->
      if (viewModel.state.isAutoUpdateEnabled != isChecked) {
        viewModel.changeAutoUpdateState(isChecked)
      }
    }
    binding.switchPushNotifications.setOnCheckedChangeListener { _, isChecked ->
      if (viewModel.state.isPushNotificationsEnabled != isChecked) {
        viewModel.changePushNotificationsState(isChecked)
      }
    }
    binding.btnChangeAutoUpdateInterval.setOnClickListener {
      viewModel.showChangeAutoUpdateIntervalDialog()
    }
    binding.btnChangeMapType.setOnClickListener {
      viewModel.showChooseMapTypeDialog()
    }
    binding.switchTrafficJam.setOnCheckedChangeListener { _, isChecked ->
      if (viewModel.state.isTrafficJamEnabled != isChecked) {
        viewModel.changeTrafficJamState(isChecked)
      }
    }
    binding.btnChangeTrackWidth.setOnClickListener {
      viewModel.showChangeTrackWidthDialog()
    }
    binding.btnChangeTrackColor.setOnClickListener {
      viewModel.showChangeTrackColorDialog()
    }
    binding.btnFeedback.setOnClickListener {
      viewModel.openSendFeedbackScreen()
    }
    binding.btnLegalInfo.setOnClickListener {
      viewModel.openLegalInfoScreen()
    }
    binding.btnLogout.setOnClickListener {
      viewModel.showLogoutDialog()
    }
    binding.btnChangePassword.setOnClickListener {
      viewModel.showChangePasswordDialog()
    }
    binding.ivPaymentHelp.setOnClickListener {
      viewModel.showPaymentHelpDialog()
    }
  }

  private fun initObservers() {
    // flowWithLifecycle collects only while the view lifecycle is at least STARTED and launchIn
    // ties the job to the view scope, so nothing touches binding after the view is destroyed.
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
   * Redraws every bound field from the full state on each emission instead of applying diffs, so
   * the order of emissions does not leave stale widgets.
   */
  private fun renderState(state: AccountState) {
    changeProgressState(state.isProgress)
    binding.ivProfileAvatar.setImageResource(R.drawable.ic_profile_avatar)
    binding.tvUserName.text = state.user.name
    // Null phone text becomes an empty string, and the row is hidden when the value is null or
    // blank, e.g. "  " hides it.
    state.user.phone.let {
      binding.tvPhoneNumber.text = it ?: ""
      binding.tvPhoneNumber.visibility = if (it.isNullOrBlank()) View.GONE else View.VISIBLE
    }
    state.user.mail.let {
      binding.tvEmail.text = it ?: ""
      binding.tvEmail.visibility = if (it.isNullOrBlank()) View.GONE else View.VISIBLE
    }

    // Runs after changeProgressState, so the enabled flag set here for btnAddBalance is the final
    // one.
    renderCardBalance(state)

    binding.switchAutoUpdate.isChecked = state.isAutoUpdateEnabled
    binding.switchPushNotifications.isChecked = state.isPushNotificationsEnabled
    binding.tvAutoUpdateInterval.text = "${state.autoUpdateInterval} ${getString(R.string.seconds)}"
    binding.tvMapType.text = state.mapTypeName
    binding.switchTrafficJam.isChecked = state.isTrafficJamEnabled
    binding.tvTrackWidth.text = "${state.trackWidth} ${getString(R.string.track_width_unit)}"
    binding.tvTrackColor.text = state.trackColorName
  }

  private fun renderCardBalance(state: AccountState) {
    val greenTint = ColorStateList.valueOf(
      ContextCompat.getColor(
        requireContext(),
        R.color.colorPrimary
      )
    )
    val redTint = ColorStateList.valueOf(
      ContextCompat.getColor(
        requireContext(),
        R.color.colorPalette19
      )
    )
    // The check compares strings: null, "" or "0" give red for both the card and the button, and
    // any other text such as "150" gives green.
    val (cardBalanceColor, balancePaymentButtonColor) =
      if (state.user.balance.isNullOrBlank() || state.user.balance == "0") {
        redTint to redTint
      } else {
        greenTint to greenTint
      }
    binding.cvBalance.setCardBackgroundColor(cardBalanceColor)
    binding.tvBalance.text = "${state.user.balance} ${state.user.currency}"
    binding.btnAddBalance.setTextColor(balancePaymentButtonColor)
    // Overrides the !isProgress value set earlier, so payment availability alone decides whether
    // the top-up button is enabled.
    binding.btnAddBalance.isEnabled = state.user.possibilityOfPayment
    // The whole balance card is hidden when showBalanceMenu is false, whatever the balance.
    binding.cvBalance.isVisible = state.showBalanceMenu
  }

  /**
   * Each branch handles a one-off event; none of them changes state, and the results of the
   * dialogs opened here return as view model calls.
   */
  private fun renderSideEffect(sideEffect: AccountSideEffect) {
    when (sideEffect) {
      is AccountSideEffect.ShowUnknownError -> {
        showErrorToast(sideEffect.error)
      }
      is AccountSideEffect.NavigateToLegalInfoScreen -> {
        // Legal info opens a link from resources in an external browser rather than an in-app
        // screen.
        openBrowserLink(getString(R.string.login_info_link))
      }
      is AccountSideEffect.NavigateToPersonalInfoScreen -> {
        openEditProfileScreen()
      }
      is AccountSideEffect.NavigateToSendFeedbackScreen -> {
        openEmailClientForFeedback()
      }
      is AccountSideEffect.ShowAddBalanceDialog -> {
        showAddBalanceDialog(
          minAmount = sideEffect.minAmount,
          currencyCode = sideEffect.currencyCode
        )
      }
      is AccountSideEffect.ShowChangeAutoUpdateIntervalDialog -> {
        showChangeAutoUpdateIntervalDialog(sideEffect.initialInterval)
      }
      is AccountSideEffect.ShowChangePasswordDialog -> {
        showChangePasswordDialog(sideEffect.oldPassword)
      }
      is AccountSideEffect.ShowChangeTrackColorDialog -> {
        showChangeTrackColorDialog(sideEffect.initialTrackColor)
      }
      is AccountSideEffect.ShowChangeTrackWidthDialog -> {
        showChangeTrackWidthDialog(sideEffect.initialTrackWidth)
      }
      is AccountSideEffect.ShowChooseMapTypeDialog -> {
        showChooseMapTypeDialog(sideEffect.initialMapType)
      }
      is AccountSideEffect.ShowLogoutDialog -> {
        showLogoutDialog()
      }
      is AccountSideEffect.OpenBalancePaymentScreen -> {
        openBrowserLink(sideEffect.url)
      }
      is AccountSideEffect.ShowChangePasswordError -> {
        showToast(R.string.feature_account_change_password_error)
      }
      is AccountSideEffect.ShowPaymentHelpDialog -> {
        showPaymentHelpDialog()
      }
    }
  }

  /**
   * While loading, the spinner shows and all interactive controls are disabled, so no new intent
   * can be sent in the middle of a request.
   */
  private fun changeProgressState(isProgress: Boolean) {
    binding.pbLoading.visibility = if (isProgress) View.VISIBLE else View.GONE
    binding.btnOpenPersonalInfo.isEnabled = !isProgress
    binding.cardAvatar.isEnabled = !isProgress
    binding.btnAddBalance.isEnabled = !isProgress
    binding.switchAutoUpdate.isEnabled = !isProgress
    binding.switchPushNotifications.isEnabled = !isProgress
    binding.btnChangeAutoUpdateInterval.isEnabled = !isProgress
    binding.btnChangeMapType.isEnabled = !isProgress
    binding.switchTrafficJam.isEnabled = !isProgress
    binding.btnChangeTrackWidth.isEnabled = !isProgress
    binding.btnChangeTrackColor.isEnabled = !isProgress
    binding.btnFeedback.isEnabled = !isProgress
    binding.btnLegalInfo.isEnabled = !isProgress
    binding.btnLogout.isEnabled = !isProgress
    binding.btnChangePassword.isEnabled = !isProgress
    binding.ivPaymentHelp.isEnabled = !isProgress
  }

  private fun openBrowserLink(url: String) {
    // runCatching catches the exception startActivity throws when no app can handle the link, and
    // a toast is shown instead of a crash.
    kotlin.runCatching {
      val intent = Intent(Intent.ACTION_VIEW, Uri.parse(url))
      startActivity(intent)
    }.onFailure {
      showToast("You need to install web-browser")
    }
  }

  private fun openEmailClientForFeedback() {
    // A mailto URI with ACTION_SENDTO limits the handlers to mail apps; the chooser lets the user
    // pick one, with the subject filled in from resources.
    val uri = Uri.fromParts("mailto", getString(R.string.feedback_email_address), null)
    val intent = Intent(Intent.ACTION_SENDTO, uri)
    intent.putExtra(Intent.EXTRA_SUBJECT, getString(R.string.feedback_email_subject))
    intent.putExtra(Intent.EXTRA_TEXT, "")
    startActivity(Intent.createChooser(intent, getString(R.string.feedback_send_email)))
  }

  private fun showAddBalanceDialog(minAmount: Double, currencyCode: String) {
    // First step of the top-up: the amount confirmed here, bounded by minAmount, is passed
    // straight to the legal type choice.
    val dialog = AddBalanceDialog.newInstance(
      minAmount = minAmount,
      currencyCode = currencyCode,
      confirmCallback = { amount -> showChooseLegalTypeDialog(amount) }
    )
    dialog.show(childFragmentManager, null)
  }

  private fun showChooseLegalTypeDialog(amount: Double) {
    // Second step: the chosen legal type is sent with the earlier amount to the view model; an
    // OpenBalancePaymentScreen side effect carries the URL that openBrowserLink opens.
    val dialog = ChooseLegalTypeDialog.newInstance(
      onItemClick = { legalTypeStatus ->
        viewModel.openBalancePaymentScreen(
          amount = amount,
          legalTypeStatus = legalTypeStatus
        )
      }
    )
    dialog.show(childFragmentManager, null)
  }

  private fun showChangeAutoUpdateIntervalDialog(initialInterval: Int) {
    val dialog = Dialog(
      requireContext(),
      R.style.alertDialogCustom
    ).apply {
      setTitle(getString(R.string.pref_item_interval) + ", " + getString(R.string.seconds))
      setContentView(R.layout.content_number_picker_dialog)
    }
    val dialogButton1 = dialog.findViewById<View>(R.id.button1)
    val dialogButton2 = dialog.findViewById<View>(R.id.button2)
    val numberPicker = dialog.findViewById<NumberPicker>(R.id.numberPicker1)
    // Bounds are set before the value, so the initial interval is checked against the 3 to 500
    // range; with wrapping off, the wheel stops at both ends.
    numberPicker.maxValue = 500
    numberPicker.minValue = 3
    numberPicker.value = initialInterval
    numberPicker.wrapSelectorWheel = false

    dialogButton1.setOnClickListener {
      // Only the confirm button sends the picked value; button2 closes the dialog and leaves the
      // setting as it was.
      viewModel.changeAutoUpdateInterval(numberPicker.value)
      dialog.dismiss()
    }
    dialogButton2.setOnClickListener { dialog.dismiss() }
    dialog.show()
  }

  private fun showChangeTrackColorDialog(initialTrackColorName: String) {
    AlertDialog.Builder(requireContext())
      .setItems(R.array.track_color_names) { _, position ->
        val names = resources.getStringArray(R.array.track_color_names)
        val colors = resources.getIntArray(R.array.track_color_values)
        val colorName = names[position]
        val colorValue = colors[position]
        viewModel.changeTrackColor(
          trackColorName = colorName,
          trackColor = colorValue
        )
      }.create().show()
  }

  private fun showChangeTrackWidthDialog(initialTrackWidth: Int) {
    val dialog = Dialog(requireContext()).apply {
      setTitle(R.string.pref_item_track_width)
      setContentView(R.layout.content_number_picker_dialog)
    }
    // Reuses the number picker layout of the interval dialog, but with the default dialog style
    // and a 1 to 40 range.
    val dialogButton1 = dialog.findViewById<Button>(R.id.button1)
    val dialogButton2 = dialog.findViewById<Button>(R.id.button2)
    val numberPicker = dialog.findViewById<NumberPicker>(R.id.numberPicker1)
    numberPicker.maxValue = 40
    numberPicker.minValue = 1
    numberPicker.value = initialTrackWidth
    numberPicker.wrapSelectorWheel = false
    dialogButton1.setOnClickListener {
      viewModel.changeTrackWidth(numberPicker.value)
      dialog.dismiss()
    }
    dialogButton2.setOnClickListener { dialog.dismiss() }
    dialog.show()
  }

  private fun showChooseMapTypeDialog(initialMapTypeName: String) {
    val names = resources.getStringArray(R.array.map_names).toMutableList()
    val namesValue = resources.getStringArray(R.array.map_names_value).toMutableList()
    // The Yandex entry goes in at index 0 of both lists, so they stay aligned: position 0 picks
    // Yandex and position n picks entry n-1 of the resource arrays.
    names.add(0, getString(R.string.map_type_yandex))
    namesValue.add(0, getString(R.string.map_name_value_yandex))
    AlertDialog.Builder(requireContext())
      .setItems(names.toTypedArray()) { _, position ->
        val mapName = names[position]
        val mapValue = namesValue[position]
        viewModel.changeMapType(
          mapTypeName = mapName,
          mapTypeValue = mapValue
        )
      }.create().show()
  }

  /**
   * Logout runs only on the positive button; the negative button just closes the dialog.
   */
  private fun showLogoutDialog() {
    AlertDialog.Builder(requireContext())
      .setTitle(R.string.feature_account_logout_dialog_title)
      .setMessage(R.string.feature_account_logout_dialog_description)
      .setNegativeButton(R.string.report_dialog_no) { _, _ -> }
      .setPositiveButton(R.string.report_dialog_yes) { _, _ -> viewModel.logout() }
      .create().show()
  }

  /**
   * The old password from the side effect goes to the dialog, and only the confirmed new password
   * reaches the view model; renderSideEffect shows ShowChangePasswordError as a toast.
   */
  private fun showChangePasswordDialog(oldPassword: String) {
    ChangePasswordDialog.newInstance(
      oldPassword = oldPassword,
      confirmCallback = { newPassword -> viewModel.changePassword(newPassword) }
    ).show(childFragmentManager, null)
  }

  private fun openEditProfileScreen() {
    // Added on top of this screen and pushed onto the back stack, so back pops it, and the emptied
    // stack triggers the reload set up in initViews.
    childFragmentManager.commit {
      setReorderingAllowed(true)
      add<EditProfileFragment>(binding.childFragmentContainer.id)
      addToBackStack(null)
    }
  }

  private fun showPaymentHelpDialog() {
    AlertDialog.Builder(requireContext())
      .setMessage(R.string.feature_account_payment_help_dialog_message)
      .setPositiveButton(R.string.ok_button) { _, _ -> }
      .create().show()
  }

}
