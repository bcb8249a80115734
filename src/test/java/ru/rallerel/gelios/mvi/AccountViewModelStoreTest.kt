/*
 * Checks AccountViewModel's track-width change and its side-effect stream. TrackSettingsListener
 * counts TrackSettingsChangedEvent posts on the default EventBus. It is registered only in the
 * test that needs it and unregistered after every test. The second test sends side effects before
 * anything collects, then checks that each arrives exactly once and in order.
 */
package ru.rallerel.gelios.mvi

import kotlinx.coroutines.flow.first
import kotlinx.coroutines.flow.take
import kotlinx.coroutines.flow.toList
import kotlinx.coroutines.runBlocking
import kotlinx.coroutines.withTimeoutOrNull
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import ru.rallerel.gelios.MainPrefs
import ru.rallerel.gelios.ui.events.TrackSettingsChangedEvent
import ru.rallerel.gelios.ui.newscreens.account.AccountViewModel
import ru.rallerel.gelios.ui.newscreens.account.model.AccountSideEffect

@RunWith(RobolectricTestRunner::class)
class AccountViewModelStoreTest {

    /**
     * Its only state is the count of events received.
     */
    class TrackSettingsListener {
        var events = 0

        @Subscribe
        fun onEvent(event: TrackSettingsChangedEvent) {
            events++
        }
    }

    private val listener = TrackSettingsListener()
    private val viewModel = AccountViewModel()

    @After
    fun tearDown() {
        // Unregistering after each test keeps the listener from counting events of a later test.
        EventBus.getDefault().unregister(listener)
    }

    @Test
    fun changedTrackWidthIsSavedAnnouncedToTheMapAndSeedsTheNextDialog() {
        EventBus.getDefault().register(listener)

        viewModel.changeTrackWidth(7)
        viewModel.showChangeTrackWidthDialog()

        assertEquals(7, MainPrefs.trackWidth)
        assertEquals(7, viewModel.stateFlow.value.trackWidth)
        assertEquals(1, listener.events)
        // The dialog effect must carry the width just saved, 7.
        assertEquals(AccountSideEffect.ShowChangeTrackWidthDialog(7), runBlocking { viewModel.sideEffectFlow.first() })
    }

    @Test
    fun sideEffectsSentBeforeAnyoneCollectsArriveOnceInOrder() = runBlocking {
        viewModel.openLegalInfoScreen()
        viewModel.showLogoutDialog()

        assertEquals(
            listOf(AccountSideEffect.NavigateToLegalInfoScreen, AccountSideEffect.ShowLogoutDialog),
            viewModel.sideEffectFlow.take(2).toList()
        )
        // With both effects taken, no third arrives within 100 ms, so neither was delivered twice.
        assertNull(withTimeoutOrNull(100) { viewModel.sideEffectFlow.first() })
    }
}
