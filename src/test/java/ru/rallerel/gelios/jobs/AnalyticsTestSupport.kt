package ru.rallerel.gelios.jobs

import android.app.Activity
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.RecyclerView
import androidx.viewpager.widget.ViewPager
import org.robolectric.Shadows.shadowOf
import ru.rallerel.gelios.R
import ru.rallerel.gelios.ui.activity.MainActivity

/** The analytics tab and the pickers, driven as the user would. */
abstract class AnalyticsTestSupport : AppTestSupport() {
    protected lateinit var main: MainActivity

    protected fun openMain(login: String = "demo", password: String = "demo123"): MainActivity {
        val screen = submitLogin(login, password)
        waitUntil(60000) { shadowOf(screen).peekNextStartedActivity() != null }
        main = follow(screen, MainActivity::class.java)
        return main
    }

    /** Opens the analytics tab's page [index] and returns its fragment once it has a view. */
    protected fun <T : Fragment> analyticPage(index: Int, type: Class<T>): T {
        main.findViewById<ViewPager>(R.id.container).currentItem = 2
        waitUntil { main.findViewById<ViewPager>(R.id.container_analytic) != null }
        main.findViewById<ViewPager>(R.id.container_analytic).currentItem = index
        var page: T? = null
        waitUntil { page = fragments(main.supportFragmentManager).filterIsInstance(type).firstOrNull { it.view != null }; page != null }
        return page!!
    }

    /** Brings up the picker [host] started, lets [choose] act in it and hands its result back to [host]. */
    protected fun <T : Activity> pick(host: Activity, type: Class<T>, choose: (T) -> Unit): T {
        val picker = follow(host, type)
        choose(picker)
        waitUntil { picker.isFinishing }
        shadowOf(host).receiveResult(picker.intent, shadowOf(picker).resultCode, shadowOf(picker).resultIntent)
        shadowOf(android.os.Looper.getMainLooper()).idle()
        return picker
    }

    /** Taps the list row that shows [text], once it is there. */
    protected fun tapRow(root: View, text: String) {
        var row: View? = null
        waitUntil { row = rows(root).firstOrNull { texts(it).contains(text) }; row != null }
        row!!.performClick()
        shadowOf(android.os.Looper.getMainLooper()).idle()
    }

    private fun rows(view: View): List<View> = when (view) {
        is RecyclerView -> (0 until view.childCount).map { view.getChildAt(it) }
        is ViewGroup -> (0 until view.childCount).flatMap { rows(view.getChildAt(it)) }
        else -> emptyList()
    }
}
