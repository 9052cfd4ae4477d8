/*
 * Drives MainActivity under Robolectric and checks what the user sees. It covers the network label
 * and Connectivity's subtype table, the two settings buttons, the store links, the consent form,
 * the banner and the rating flow. Helpers build a fully set-up activity, click buttons by id, pop
 * the next started intent and drain the main looper so that posted dialog work runs. For network
 * tests, the network state is injected between create and start.
 */
package net.ixrovel.force5g

import android.app.AlertDialog
import android.content.ComponentName
import android.content.Intent
import android.content.pm.ActivityInfo
import android.content.pm.ApplicationInfo
import android.content.pm.ResolveInfo
import android.net.ConnectivityManager.TYPE_MOBILE
import android.net.ConnectivityManager.TYPE_WIFI
import android.net.NetworkInfo
import android.net.NetworkInfo.DetailedState
import android.net.Uri
import android.os.Looper
import android.view.Gravity
import android.view.ViewGroup
import android.widget.Button
import android.widget.RatingBar
import android.widget.TextView
import com.google.android.gms.ads.AdView
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.fakes.RoboMenu
import org.robolectric.shadows.ShadowAlertDialog
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowNetworkInfo
import org.robolectric.shadows.ShadowToast

@RunWith(RobolectricTestRunner::class)
class MainActivityTest {
    /**
     * setup() runs create, start, postCreate, resume and visible, so every test gets an activity
     * that is already on screen.
     */
    private fun main() = Robolectric.buildActivity(MainActivity::class.java).setup().get()
    private fun MainActivity.click(id: Int) = findViewById<Button>(id).performClick()
    /**
     * Each call removes the intent from the shadow's queue, so repeated calls return successive
     * starts, or null once none is left.
     */
    private fun MainActivity.started() = shadowOf(this).nextStartedActivity
    /**
     * Runs the messages queued on the main looper. AlertDialog button clicks and cancels dismiss
     * through posted messages, so dismiss listeners fire only after this call.
     */
    private fun idle() = shadowOf(Looper.getMainLooper()).idle()
    /**
     * The shown-dialog list keeps every dialog shown so far in the test, including closed ones, so
     * one title can match several entries in the order they were shown.
     */
    private fun dialogs(title: String) =
        ShadowDialog.getShownDialogs().filterIsInstance<AlertDialog>().filter { shadowOf(it).title == title }
    private fun page(id: String) = Uri.parse("https://play.google.com/store/apps/details?id=$id")

    /**
     * The state and the connected flag both follow up; the fourth argument marks the network
     * available. For example, net(TYPE_MOBILE, 13, up = false) is a mobile network with subtype 13
     * that is disconnected.
     */
    private fun net(type: Int, subtype: Int = 0, up: Boolean = true) = ShadowNetworkInfo.newInstance(
        if (up) DetailedState.CONNECTED else DetailedState.DISCONNECTED, type, subtype, true, up)

    /**
     * The active network is set after create and before start, so it is already in place when the
     * activity starts. Passing null means there is no active network. The activity is returned
     * started but not resumed.
     */
    private fun onNetwork(info: NetworkInfo?): MainActivity {
        val controller = Robolectric.buildActivity(MainActivity::class.java).create()
        shadowOf(controller.get().getSystemService(android.net.ConnectivityManager::class.java)).setActiveNetworkInfo(info)
        return controller.start().get()
    }

    @Test
    fun networkLabelShowsTheActiveNetwork() {
        fun label(info: NetworkInfo?) = onNetwork(info).findViewById<TextView>(R.id.txt_conn).text.toString()
        assertEquals("Network :: CONNECTED VIA WIFI", label(net(TYPE_WIFI)))
        // Subtype 13 is LTE in TelephonyManager's numbering, which matches the label text.
        assertEquals("Network :: LTE (4G) Speed: 100+ Mbps", label(net(TYPE_MOBILE, 13)))
        // A network that exists but is not connected gives the same label as no network at all.
        assertEquals("Network :: No NetWork Access", label(net(TYPE_MOBILE, 13, up = false)))
        assertEquals("Network :: No NetWork Access", label(null))
    }

    @Test
    fun subtypeTable() {
        // This is a bound reference to a new Connectivity, so isConnectionFast is called directly
        // without an activity.
        val fast = Connectivity()::isConnectionFast
        assertEquals("HSPA+ (4G) Speed: 20 Mbps", fast(TYPE_MOBILE, 15))
        // An unknown mobile subtype, and type 7 even with subtype 13, both give an empty string
        // rather than failing.
        assertEquals("", fast(TYPE_MOBILE, 20))
        assertEquals("", fast(7, 13))
    }

    @Test
    fun isConnectedOnlyForAnActiveConnectedNetwork() {
        assertEquals(true, Connectivity().isConnected(onNetwork(net(TYPE_WIFI))))
        assertEquals(false, Connectivity().isConnected(onNetwork(net(TYPE_WIFI, up = false))))
        assertEquals(false, Connectivity().isConnected(onNetwork(null)))
    }

    /**
     * On the first click nothing is resolved yet, but the intent is still recorded. After
     * checkActivities(true), starting an activity that cannot be resolved throws, and the button
     * must then answer with the toast.
     */
    private fun assertButtonOpensSettingsOrSaysNotSupported(button: Int, className: String) {
        val activity = main()
        activity.click(button)
        assertEquals(ComponentName("com.android.settings", className), activity.started().component)
        shadowOf(activity.application).checkActivities(true)
        activity.click(button)
        assertEquals("Not supported", ShadowToast.getTextOfLatestToast())
    }

    @Test
    fun radioInfoButtonOpensRadioInfoOrSaysNotSupported() =
        assertButtonOpensSettingsOrSaysNotSupported(R.id.btn_sim1, "com.android.settings.RadioInfo")

    @Test
    fun testingSettingsButtonOpensTestingSettingsOrSaysNotSupported() =
        assertButtonOpensSettingsOrSaysNotSupported(R.id.btn_sim2, "com.android.settings.Settings\$TestingSettingsActivity")

    @Test
    fun browserButtonOpensThePlayStoreWhenInstalledElseTheWebPage() {
        val activity = main()
        activity.click(R.id.btn_iklan)
        // With no store app resolvable, the button falls back to the web page.
        assertEquals(page("net.ixrovel.browser5g"), activity.started().data)

        // Two handlers for the market link are registered, with the other store listed first. The
        // button must still choose the Play Store package and set the three flags checked below.
        val market = Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=net.ixrovel.browser5g"))
        for (store in listOf("com.other.store", "com.android.vending")) {
            val info = ActivityInfo().apply { name = "$store.Details"; applicationInfo = ApplicationInfo().apply { packageName = store } }
            shadowOf(activity.packageManager).addResolveInfoForIntent(market, ResolveInfo().apply { activityInfo = info })
        }
        activity.click(R.id.btn_iklan)
        val intent = activity.started()
        assertEquals(ComponentName("com.android.vending", "com.android.vending.Details"), intent.component)
        assertEquals(market.data, intent.data)
        val flags = Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED or Intent.FLAG_ACTIVITY_CLEAR_TOP
        // Masking checks that these three flags are set and tolerates any others.
        assertEquals(flags, intent.flags and flags)
    }

    @Test
    fun rateMenuItemOpensThisAppsStorePage() {
        val activity = main()
        val menu = RoboMenu(activity)
        // Filling a RoboMenu through onCreateOptionsMenu lets the test find the item by id and
        // select it without an action bar.
        activity.onCreateOptionsMenu(menu)
        activity.onOptionsItemSelected(menu.findItem(R.id.menu_rate))
        assertEquals(page("net.ixrovel.force5g"), activity.started().data)
    }

    @Test
    fun consentFormShowsUntilAnAnswerIsGiven() {
        main()
        // single() asserts that exactly one form appeared at launch. Cancelling it records no
        // answer, so once the looper runs the form is shown a second time, at index 1.
        dialogs("Consent").single().cancel()
        idle()
        dialogs("Consent")[1].getButton(AlertDialog.BUTTON_NEGATIVE).performClick()
        idle()
        // Exactly two forms were shown and both are closed, so an answer stops the repeats.
        assertEquals(listOf(false, false), dialogs("Consent").map { it.isShowing })
    }

    @Test
    fun bannerLoadsAnAd() {
        // The banner shows "Ad" only after loadAd, so this checks that the activity loaded it
        // during setup.
        assertEquals("Ad", main().findViewById<AdView>(R.id.adView).text)
    }

    /**
     * Sets the star count on the RatingBar, which is the first child of the dialog's custom frame,
     * and presses continue. The test also checks that the dialog sits at the top of its window. A
     * rating of 0 would make continue do nothing.
     */
    private fun rate(stars: Int): MainActivity {
        val activity = main()
        val dialog = dialogs("Rate Us").single()
        assertEquals(Gravity.TOP, dialog.window!!.attributes.gravity)
        ((shadowOf(dialog).view as ViewGroup).getChildAt(0) as RatingBar).rating = stars.toFloat()
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick()
        idle()
        return activity
    }

    @Test
    fun highRatingLeadsToTheStoreAndIsNotAskedAgain() {
        val activity = rate(5)
        // The store prompt is the newest dialog because a rating at or above the threshold
        // replaces the rating dialog with it.
        val prompt = ShadowAlertDialog.getLatestAlertDialog()
        assertEquals("Please take a moment and rate us on Google Play", shadowOf(prompt).message)
        prompt.getButton(AlertDialog.BUTTON_POSITIVE).performClick()
        idle()
        assertEquals(page("net.ixrovel.force5g"), activity.started().data)
        // A second launch in the same test reads the same preferences, where "done" is now set. No
        // new rating dialog appears and the count stays at one.
        main()
        assertEquals(1, dialogs("Rate Us").size)
    }

    @Test
    fun lowRatingIsThanked() {
        // Two stars is below MainActivity's store threshold, so only the thanks toast follows.
        rate(2)
        assertEquals("Thanks for the feedback", ShadowToast.getTextOfLatestToast())
    }
}
