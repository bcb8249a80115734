/*
 * Lets the geofence sheet report being hidden and its bottom padding.
 */
package ru.rallerel.gelios.ui.newscreens.geofencesheet.main

interface GeofenceSheetCallback {
    fun onHidden()
    fun onBottomPaddingChanged(padding: Int)
}
