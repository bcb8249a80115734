/*
 * Checks under Robolectric that the binding class for one list row layout inflates, and that each
 * of its view fields is the very view that the layout's id finds.
 */
package ru.rallerel.gelios

import android.view.LayoutInflater
import android.widget.FrameLayout
import org.junit.Assert.assertEquals
import org.junit.Assert.assertSame
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import ru.rallerel.gelios.databinding.RvItemHistoryDateBinding

@RunWith(RobolectricTestRunner::class)
class BindingInflationTest {

    @Test
    fun committedBindingFindsItsViewsByTheCommittedIds() {
        val context = RuntimeEnvironment.getApplication()
        // The FrameLayout only supplies layout parameters; with attachToRoot false the row stays
        // detached.
        val binding = RvItemHistoryDateBinding.inflate(LayoutInflater.from(context), FrameLayout(context), false)

        assertSame(binding.cardDate, binding.root.findViewById(R.id.cardDate))
        assertSame(binding.tvDate, binding.root.findViewById(R.id.tvDate))
        assertSame(binding.tvDay, binding.root.findViewById(R.id.tvDay))
        // A renamed layout entry fails this check.
        assertEquals("rv_item_history_date", context.resources.getResourceEntryName(R.layout.rv_item_history_date))
    }
}
