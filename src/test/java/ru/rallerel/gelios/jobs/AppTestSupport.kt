package ru.rallerel.gelios.jobs

import android.Manifest
import android.app.Activity
import android.app.Application
import android.content.Intent
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import com.google.firebase.FirebaseApp
import com.squareup.picasso.PicassoProvider
import org.greenrobot.eventbus.EventBus
import org.junit.After
import org.junit.Before
import org.robolectric.Robolectric
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController
import ru.rallerel.gelios.LoginManagerImpl
import ru.rallerel.gelios.databinding.FragmentLoginBinding
import ru.rallerel.gelios.ui.activity.LoginActivity
import ru.rallerel.gelios_core.mvp.model.CmdScanner
import ru.rallerel.gelios_core.mvp.model.cache.RoomCacheStore
import stubs.server.TrackingServer
import java.nio.file.Path
import java.time.Duration
import kotlin.concurrent.thread

/**
 * Base of the job tests: the tracking server's stand-in runs in-process on a free loopback port,
 * and the app is driven through its own screens against it.
 */
abstract class AppTestSupport {
    protected lateinit var server: TrackingServer
    protected lateinit var serverAddress: String
    protected val app: Application get() = RuntimeEnvironment.getApplication()
    private val controllers = mutableListOf<ActivityController<*>>()

    @Before
    fun startServer() {
        server = TrackingServer(Path.of("stubs/server/data.json"))
        serverAddress = "127.0.0.1:" + server.start(0)
        // The stand-in's self-signed certificate is trusted here as a device trusts the real server's.
        System.setProperty("javax.net.ssl.trustStore", TrackingServer.keyStore("127.0.0.1").toString())
        System.setProperty("javax.net.ssl.trustStorePassword", TrackingServer.KEY_STORE_PASSWORD)
        System.setProperty("javax.net.ssl.trustStoreType", "PKCS12")
        // The platform would start these providers and grant install-time permissions.
        FirebaseApp.initializeApp(app)
        Robolectric.setupContentProvider(PicassoProvider::class.java)
        // A new event bus, as a new process has: a post that background work left on the last test's main
        // looper went with it, and the old bus's main-thread poster would wait for it for good.
        EventBus::class.java.getDeclaredField("defaultInstance").apply { isAccessible = true }.set(null, null)
        // The cache is a singleton that outlives a test; each starts as a fresh install (Room refuses the main thread).
        thread { RoomCacheStore.getInstance().cleanDatabase() }.join()
        shadowOf(app).grantPermissions(
            Manifest.permission.INTERNET, Manifest.permission.POST_NOTIFICATIONS,
            Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION
        )
    }

    /**
     * The app's singletons outlive the test. It signs out while the server still runs, or a unit sync
     * still signed in to this server would run into the next test's sign-in once it is gone; and the
     * command scanner stops, or a scan cut off with the test's main looper would hold it.
     */
    @After
    fun stopServer() {
        controllers.asReversed().forEach { runCatching { it.pause().stop().destroy() } }
        LoginManagerImpl.getInstance().logOut()
        CmdScanner.getInstance().stopScanning()
        server.stop()
    }

    /** Runs the main looper and lets background work go on until [done] holds (a new sandbox first loads the app's classes). */
    protected fun waitUntil(timeoutMs: Long = 60000, done: () -> Boolean) {
        val end = System.currentTimeMillis() + timeoutMs
        while (true) {
            shadowOf(Looper.getMainLooper()).idle()
            if (done()) return
            check(System.currentTimeMillis() < end) { "timed out" }
            Thread.sleep(20)
        }
    }

    protected fun idleFor(ms: Long) = shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms))

    /** Every fragment of [manager], its children's included. */
    protected fun fragments(manager: FragmentManager): List<Fragment> =
        manager.fragments.flatMap { listOf(it) + fragments(it.childFragmentManager) }

    /** The texts that [view] and the views within it show. */
    protected fun texts(view: View): List<String> = when (view) {
        is TextView -> listOf(view.text.toString())
        is ViewGroup -> (0 until view.childCount).flatMap { texts(view.getChildAt(it)) }
        else -> emptyList()
    }

    protected fun <T : Activity> launch(type: Class<T>, intent: Intent? = null): T {
        val controller = Robolectric.buildActivity(type, intent).setup()
        controllers += controller
        return controller.get()
    }

    /** The activity the app started last, brought up as the platform would. */
    protected fun <T : Activity> follow(from: Activity, type: Class<T>): T {
        var next: Intent? = null
        waitUntil { next = shadowOf(from).peekNextStartedActivity() ?: shadowOf(app).peekNextStartedActivity(); next != null }
        val intent = shadowOf(from).nextStartedActivity ?: shadowOf(app).nextStartedActivity
        check(intent.component?.className == type.name) { "started ${intent.component?.className}" }
        return launch(type, intent)
    }

    /** Signs in through the login screen and returns it, its request sent. */
    protected fun submitLogin(
        login: String, password: String, address: String = serverAddress,
        activity: LoginActivity = launch(LoginActivity::class.java)
    ): LoginActivity {
        val binding = FragmentLoginBinding.bind(activity.findViewById<View>(android.R.id.content).let { (it as android.view.ViewGroup).getChildAt(0) })
        binding.dnsInput.setText(address)
        binding.loginText.setText(login)
        binding.passText.setText(password)
        binding.submitButton.performClick()
        return activity
    }
}
