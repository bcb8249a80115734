package ru.rallerel.gelios.jobs

import android.app.Activity
import android.graphics.Bitmap
import android.graphics.Canvas
import android.os.Looper
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.GraphicsMode
import ru.rallerel.gelios.LoginManagerImpl
import ru.rallerel.gelios.ui.activity.LoginActivity
import ru.rallerel.gelios.ui.activity.MainActivity
import java.io.File
import java.time.Duration

/**
 * The README's start command (`mvn -q test -Dtest=StartCommandTest`): the tracking server's
 * stand-in runs with its data file, the manifest's launcher activity starts, the user demo signs
 * in through the login screen, and each screen reached is drawn to a PNG under target/screens.
 */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class StartCommandTest : AppTestSupport() {
    private val dir = File("target/screens").apply { mkdirs() }

    private fun save(name: String, activity: Activity) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500))
        val view = activity.window.decorView
        val bitmap = Bitmap.createBitmap(view.width, view.height, Bitmap.Config.ARGB_8888)
        view.draw(Canvas(bitmap))
        File(dir, "$name.png").outputStream().use { bitmap.compress(Bitmap.CompressFormat.PNG, 100, it) }
    }

    @Test
    fun launcherSignsInThroughTheLoginScreen() {
        // Starts signed out, as a new install does.
        LoginManagerImpl.getInstance().logOut()
        shadowOf(app).clearNextStartedActivities()

        val intent = app.packageManager.getLaunchIntentForPackage(app.packageName)!!
        @Suppress("UNCHECKED_CAST")
        val splash = launch(Class.forName(intent.component!!.className) as Class<Activity>, intent)
        save("1-splash", splash)
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1500))
        val login = follow(splash, LoginActivity::class.java)
        save("2-login", login)
        val main = follow(submitLogin("demo", "demo123", activity = login), MainActivity::class.java)
        save("3-main", main)
        println("Screens of the run (server $serverAddress, user demo): ${dir.absolutePath}")
    }
}
