/*
 * Supplies the pages of the unit info pager, creating a new tab fragment for the unit at each
 * position. showUnitHistoryTab decides the tab list. With history, the order is info, history,
 * track, reports and commands, five pages. Without it, history is dropped and the later tabs move
 * down by one, four pages. Every tab receives unitId, and the track and reports tabs also receive
 * unitIsFree.
 */
package ru.rallerel.gelios.ui.newscreens.unitinfosheet.maincontent.view

import androidx.fragment.app.Fragment
import androidx.viewpager2.adapter.FragmentStateAdapter

import ru.rallerel.gelios.R
import ru.rallerel.gelios.ui.newscreens.unitinfosheet.commands.view.UnitCommandsTabFragment
import ru.rallerel.gelios.ui.newscreens.unitinfosheet.generalinfo.view.UnitGeneralInfoTabFragment
import ru.rallerel.gelios.ui.newscreens.unitinfosheet.history.view.UnitHistoryTabFragment
import ru.rallerel.gelios.ui.newscreens.unitinfosheet.reports.view.UnitReportsTabFragment
import ru.rallerel.gelios.ui.newscreens.unitinfosheet.track.view.UnitTrackTabFragment

class UnitInfoPagerAdapter(
    fragment: UnitInfoFragment,
    private val unitId: Long,
    private val unitIsFree: Boolean,
    val showUnitHistoryTab: Boolean
) : FragmentStateAdapter(fragment) {

    /**
     * This count must match the branches in createFragment, or a tab is hidden or the empty
     * fallback is reached.
     */
    override fun getItemCount(): Int {
        return if (showUnitHistoryTab) {
            5
        } else {
            4
        }
    }

    /**
     * Positions depend on the flag, so position 1 is history with it and track without it.
     */
    override fun createFragment(position: Int): Fragment {
        if (showUnitHistoryTab) {
            return when (position) {
                0 -> createInfoFragment()
                1 -> createHistoryFragment()
                2 -> createTrackFragment()
                3 -> createReportsFragment()
                4 -> createCommandsFragment()
                else -> createEmptyFragment()
            }
        } else {
            return when (position) {
                0 -> createInfoFragment()
                1 -> createTrackFragment()
                2 -> createReportsFragment()
                3 -> createCommandsFragment()
                else -> createEmptyFragment()
            }
        }
    }

    private fun createInfoFragment(): Fragment {
        return UnitGeneralInfoTabFragment.newInstance(unitId)
    }

    private fun createHistoryFragment(): Fragment {
        return UnitHistoryTabFragment.newInstance(unitId)
    }

    private fun createTrackFragment(): Fragment {
        return UnitTrackTabFragment.newInstance(unitId, unitIsFree)
    }

    private fun createReportsFragment(): Fragment {
        return UnitReportsTabFragment.newInstance(unitId, unitIsFree)
    }

    private fun createCommandsFragment(): Fragment {
        return UnitCommandsTabFragment.newInstance(unitId)
    }

    /**
     * Fallback for positions beyond the mapped tabs, a plain fragment inflating the empty layout.
     */
    private fun createEmptyFragment(): Fragment {
        return Fragment(R.layout.fragment_empty)
    }
}
