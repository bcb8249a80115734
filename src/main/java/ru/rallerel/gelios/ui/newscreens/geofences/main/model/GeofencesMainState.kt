/*
 * Screen state the fragment renders: the progress flag locks the controls, and the select-all
 * state sets that button's check and label.
 */
package ru.rallerel.gelios.ui.newscreens.geofences.main.model

import ru.rallerel.gelios.ui.custom_view.MultiStateButton

internal data class GeofencesMainState(
    val isProgress: Boolean = false,
    val selectAllButtonState: MultiStateButton.States = MultiStateButton.States.NONE,
)
