/*
 * Boots the app as the launcher would: it resolves the package's launch intent, builds that
 * activity, waits for the splash to finish, then builds the activity the splash started and prints
 * every non-empty text on it.
 */
package net.ixrovel.force5g

import android.app.Activity
import android.content.Intent
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

/** Starts the app from its launcher entry, waits out the splash and prints what the main screen shows. */
@RunWith(RobolectricTestRunner::class)
class LaunchTest {
    /**
     * Builds the activity class the intent names and runs it through setup(). The !! fails the
     * test if the intent carries no component.
     */
    private fun start(intent: Intent) = Robolectric.buildActivity(
        Class.forName(intent.component!!.className).asSubclass(Activity::class.java), intent).setup().get()

    private fun texts(view: View): List<CharSequence> = when (view) {
        is TextView -> listOf(view.text)
        is ViewGroup -> (0 until view.childCount).flatMap { texts(view.getChildAt(it)) }
        else -> emptyList()
    }

    @Test
    fun launcherShowsSplashThenMainScreen() {
        val app = RuntimeEnvironment.getApplication()
        val splash = start(app.packageManager.getLaunchIntentForPackage(app.packageName)!!)
        assertTrue(splash is SplashActivity)
        // Polls up to 50 times, 100 ms apart, so the splash has about five seconds to finish
        // itself.
        assertTrue((1..50).any { Thread.sleep(100); splash.isFinishing })
        val main = start(shadowOf(splash).nextStartedActivity)
        assertTrue(main is MainActivity)
        texts(main.window.decorView).filter { it.isNotEmpty() }.forEach { println("Main screen: $it") }
    }
}
