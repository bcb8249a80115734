/*
 * Holds a snapshot of the edit-profile form, with every field defaulting to empty, zero or false,
 * so a new state marks the email invalid.
 */
package ru.rallerel.gelios.ui.newscreens.editprofile.model

data class EditProfileState(
    val isProgress: Boolean = false,
    val userId: Long = 0L,
    val name: String = "",
    val birthDateMillis: Long = 0L,
    val phone: String = "",
    val email: String = "",
    val isEmailValid: Boolean = false
)
