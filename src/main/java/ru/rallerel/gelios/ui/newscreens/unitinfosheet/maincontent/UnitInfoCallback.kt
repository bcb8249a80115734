/*
 * Lets an implementer react to unit following being toggled, to hiding, and to bottom padding
 * changes.
 */
package ru.rallerel.gelios.ui.newscreens.unitinfosheet.maincontent

interface UnitInfoCallback {
    fun switchUnitFollowing(follow: Boolean)
    fun onHidden()
    fun onBottomPaddingChanged(padding: Int)
}
