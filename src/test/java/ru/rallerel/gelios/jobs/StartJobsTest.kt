package ru.rallerel.gelios.jobs

import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import ru.rallerel.gelios.MainPrefs
import ru.rallerel.gelios.ui.activity.MainActivity

@RunWith(RobolectricTestRunner::class)
class StartJobsTest : AppTestSupport() {

    @Test
    fun logInOpensTheMainScreen() {
        val login = submitLogin("demo", "demo123")
        follow(login, MainActivity::class.java)
        assertEquals("demo", MainPrefs.login)
    }
}
