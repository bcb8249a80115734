/*
 * Supplies the two pages of the geofence pager: the grouped list at position 0 and the plain list
 * at position 1, as fragments owned by the host fragment.
 */
package ru.rallerel.gelios.ui.newscreens.geofences.main.view

import androidx.fragment.app.Fragment
import androidx.viewpager2.adapter.FragmentStateAdapter
import ru.rallerel.gelios.ui.newscreens.geofences.grouped.view.GroupedGeofencesFragment
import ru.rallerel.gelios.ui.newscreens.geofences.plainlist.view.GeofencesPlainListFragment

class GeofencesMainPagerAdapter(
    fragment: GeofencesMainFragment
) : FragmentStateAdapter(fragment) {

    /**
     * This fixed count must stay in step with the two tab titles in the host fragment's mediator.
     */
    override fun getItemCount(): Int = 2

    /**
     * The else branch serves position 1.
     */
    override fun createFragment(position: Int): Fragment {
        return when (position) {
            0 -> GroupedGeofencesFragment.newInstance()
            else -> GeofencesPlainListFragment.newInstance()
        }
    }
}
