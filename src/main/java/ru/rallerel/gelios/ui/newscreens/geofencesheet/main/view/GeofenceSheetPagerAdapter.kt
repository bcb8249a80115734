/*
 * Supplies the two pages of the geofence sheet's ViewPager2. Both pages are built for the same
 * geofence id passed in at construction.
 */
package ru.rallerel.gelios.ui.newscreens.geofencesheet.main.view

import androidx.fragment.app.Fragment
import androidx.viewpager2.adapter.FragmentStateAdapter
import ru.rallerel.gelios.ui.newscreens.geofencesheet.info.view.GeofenceSheetInfoFragment
import ru.rallerel.gelios.ui.newscreens.geofencesheet.notifications.view.GeofenceSheetNotificationsFragment

class GeofenceSheetPagerAdapter(
    fragment: GeofenceSheetMainFragment,
    private val geofenceId: Long
) : FragmentStateAdapter(fragment) {

    override fun getItemCount(): Int = 2

    /**
     * Position 0 gives the info page, and any other position, which with two items can only be 1,
     * gives the notifications page.
     */
    override fun createFragment(position: Int): Fragment = when (position) {
        0 -> GeofenceSheetInfoFragment.newInstance(geofenceId)
        else -> GeofenceSheetNotificationsFragment.newInstance(geofenceId)
    }
}
