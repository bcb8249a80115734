/*
 * Lists the one-off events the account view model can emit for the screen: navigation, dialogs and
 * errors. Object members carry no data. Data class members carry what the screen needs, such as a
 * payment URL, a Throwable to report, or the initial value a dialog should preselect.
 * ShowAddBalanceDialog also carries a minimum amount and a currency code.
 */
package ru.rallerel.gelios.ui.newscreens.account.model

sealed interface AccountSideEffect {
    object NavigateToPersonalInfoScreen : AccountSideEffect

    object NavigateToLegalInfoScreen : AccountSideEffect

    object NavigateToSendFeedbackScreen : AccountSideEffect

    object ShowChangePasswordError : AccountSideEffect

    data class ShowUnknownError(val error: Throwable) : AccountSideEffect

    data class OpenBalancePaymentScreen(val url: String) : AccountSideEffect

    data class ShowChangePasswordDialog(val oldPassword: String) : AccountSideEffect

    object ShowLogoutDialog : AccountSideEffect

    object ShowPaymentHelpDialog : AccountSideEffect

    data class ShowAddBalanceDialog(val minAmount: Double, val currencyCode: String) : AccountSideEffect

    data class ShowChangeAutoUpdateIntervalDialog(val initialInterval: Int) : AccountSideEffect

    data class ShowChangeTrackWidthDialog(val initialTrackWidth: Int, ) : AccountSideEffect

    data class ShowChangeTrackColorDialog(val initialTrackColor: String) : AccountSideEffect

    data class ShowChooseMapTypeDialog(val initialMapType: String) : AccountSideEffect
}
