/*
 * An immutable snapshot of what the account screen shows. Every field has a default, so
 * AccountState() means an empty user, every toggle off, zero numbers, blank names and the balance
 * menu shown.
 */
package ru.rallerel.gelios.ui.newscreens.account.model

import ru.rallerel.gelios_core.mvp.model.entity.User

data class AccountState(
    val isProgress: Boolean = false,
    val user: User = User.createEmptyUser(),
    val isAutoUpdateEnabled: Boolean = false,
    val isPushNotificationsEnabled: Boolean = false,
    val autoUpdateInterval: Int = 0,
    val mapTypeName: String = "",
    val isTrafficJamEnabled: Boolean = false,
    val trackWidth: Int = 0,
    val trackColorName: String = "",
    val showBalanceMenu: Boolean = true
    )
