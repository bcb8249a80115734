/*
 * One-off edit-profile events: show an unexpected error, navigate back, or open a birth-date
 * picker set to an initial value.
 */
package ru.rallerel.gelios.ui.newscreens.editprofile.model

sealed interface EditProfileSideEffect {
    data class ShowUnknownError(val error: Throwable) : EditProfileSideEffect
    object NavigateBack: EditProfileSideEffect
    data class ShowBirthDatePicker(val initialBirthDate: Long): EditProfileSideEffect
}
