/*
 * Drives the consent flow from end to end through AppDriver: the two consent dialogs on the splash
 * and on the main screen, their links, and what agreeing or refusing sets off. Each test turns USB
 * debugging on first, so LzyUtils.isNormalUser is false and the device reads as a test device.
 * closeApp then resets the process state after every test, which is why each test must create app.
 */
package com.telderix.yunyicall

import android.content.Intent
import android.net.Uri
import android.os.Process
import android.provider.Settings
import android.text.Spanned
import android.text.style.ClickableSpan
import android.view.Gravity
import android.view.View
import android.webkit.WebView
import android.widget.TextView
import com.telderix.yunyicall.ui.activity.CALMainActivity
import com.telderix.yunyicall.ui.activity.CALWebViewActivity
import com.telderix.yunyicall.utils.UserInfoModel
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowProcess

@RunWith(RobolectricTestRunner::class)
class ConsentTest {

    /**
     * The Robolectric application, used to read strings, send broadcasts and take started
     * activities.
     */
    private val context = RuntimeEnvironment.getApplication()
    /**
     * Every test must assign it, since closeApp reads it after each one.
     */
    private lateinit var app: AppDriver

    @Before
    fun usbDebuggingOn() {
        // Sets the global setting that LzyUtils.isNormalUser reads; the agree test checks that it
        // reaches riskInfo as adb true.
        Settings.Global.putInt(context.contentResolver, Settings.Global.ADB_ENABLED, 1)
    }

    @After
    fun closeApp() = app.close()

    /**
     * Taps each link in text: it must lie exactly over the page's title, and open that page.
     * Returns the pages opened, as (title, url).
     */
    private fun tapLinks(text: TextView): List<Pair<String, String>> {
        // Only text set with spans is Spanned; plain text would throw here.
        val spanned = text.text as Spanned
        // The list keeps getSpans order, and callers compare it with agreement first and privacy
        // second.
        return spanned.getSpans(0, spanned.length, ClickableSpan::class.java).map { link ->
            link.onClick(text)
            // Takes the started intent off Robolectric's queue, so the next tap sees only its own
            // page.
            val page = shadowOf(context).nextStartedActivity
            assertEquals(CALWebViewActivity::class.java.name, page.component!!.className)
            val title = page.getStringExtra("title")!!
            // The linked characters must equal the page title exactly, so a span one character off
            // fails.
            assertEquals(title, spanned.substring(spanned.getSpanStart(link), spanned.getSpanEnd(link)))
            title to page.getStringExtra("url")!!
        }
    }

    /**
     * Both links must lead to host under the fixed agreement and privacy paths, in that order.
     */
    private fun assertAgreementAndPrivacy(pages: List<Pair<String, String>>, host: String) {
        assertEquals(
            listOf(
                context.getString(R.string.user_agreement) to "https://$host/protocol/mould/agreement/9d8a0cd4-5303-4d0a-83bf-890e8eaa8017.html",
                context.getString(R.string.privacy_policy) to "https://$host/protocol/mould/privacy/0343af70-20c3-4060-9fa5-f3c60dce8d45.html"
            ), pages
        )
    }

    @Test
    fun splashDialogsShowTheirLinksAndTheSecondCanQuit() {
        // Opens the splash as the launcher would; the first consent dialog is already showing
        // after setup.
        app = AppDriver()
        val first = app.dialog!!
        // The first dialog sits at the bottom of the window.
        assertEquals(Gravity.BOTTOM, first.window!!.attributes.gravity)
        assertEquals("欢迎使用" + context.getString(R.string.app_name), first.findViewById<TextView>(R.id.ref_title).text.toString())
        assertAgreementAndPrivacy(tapLinks(first.findViewById(R.id.qbi)), "app.example")

        (first.findViewById<TextView>(R.id.qbi).text as Spanned).getSpans(10, 18, ClickableSpan::class.java)[0]
            .onClick(first.findViewById(R.id.qbi))
        // tapLinks used up its own started intents, so this tap's page is the only one queued, and
        // one step lets AppDriver open it.
        app.advance(100)
        val page = app.activity as CALWebViewActivity
        assertEquals(context.getString(R.string.user_agreement), page.findViewById<TextView>(R.id.tvTitle).text.toString())
        // Robolectric's WebView shadow records the last URL it was asked to load.
        assertTrue(shadowOf(page.findViewById<WebView>(R.id.webView)).lastLoadedUrl.contains("/agreement/"))
        // Finishing the page and stepping puts the splash back on top, with the first dialog still
        // open.
        page.finish()
        app.advance(100)

        // htl on the first dialog closes it and brings up the second.
        first.findViewById<View>(R.id.htl).performClick()
        assertFalse(first.isShowing)
        val second = app.dialog!!
        // The second dialog carries both links twice, in its cxv and nq7 texts.
        assertAgreementAndPrivacy(tapLinks(second.findViewById(R.id.cxv)), "app.example")
        assertAgreementAndPrivacy(tapLinks(second.findViewById(R.id.nq7)), "app.example")
        second.findViewById<View>(R.id.htl).performClick()
        // Robolectric records the process kill instead of ending the JVM.
        assertTrue(ShadowProcess.wasKilled(Process.myPid()))
    }

    @Test
    fun agreeReadsTheDeviceWatchesInstallsAndActivates() {
        // The server runs only inside use, and its base URL is set before the app starts.
        ApiServer().use {
            app = AppDriver()
            // y1u agrees, and the dialog must be gone at once.
            app.dialog!!.findViewById<View>(R.id.y1u).performClick()
            assertNull(app.dialog)
            // The number text fills in only after the install answer is stored, so this waits on
            // the worker threads.
            app.waitUntil { app.activity.findViewById<TextView>(R.id.myTvDjNumber1).text.isNotEmpty() }
            // Expected to match the Android id that AppDriver writes.
            assertEquals("5a3c0f2e9b7d1e44", AppConst.Android_Id)
            assertTrue(AppConst.riskInfo.contains("\"adb\":true"))
            assertEquals("127.0.0.1", AppConst.DEVICE_OUT_NET_ID)

            val notes = Uri.parse("package:com.example.notes")
            // A step lets the main looper deliver the broadcast to the registered InstallReceiver.
            context.sendBroadcast(Intent(Intent.ACTION_PACKAGE_ADDED, notes))
            app.advance(100)
            // The package isn't installed under Robolectric, so the label lookup fails and only
            // the name is compared.
            assertEquals(listOf("com.example.notes"), AppConst.appInfosList.map { it.packageName })
            context.sendBroadcast(Intent(Intent.ACTION_PACKAGE_REMOVED, notes))
            app.advance(100)
            assertTrue(AppConst.appInfosList.isEmpty())
        }
    }

    @Test
    fun mainScreenAsksAfterItsStartUpAdAndAgreeStartsTheAdChain() {
        // Starts as a returning user with ads on and the main-screen interstitial due, opening
        // CALMainActivity directly.
        UserInfoModel.setIsNormal(true)
        AppConst.is_show_ad = true
        AppConst.splashInfoShowMainCP = true
        app = AppDriver(Intent(context, CALMainActivity::class.java))
        // The start-up ad appears first, before any consent dialog.
        app.waitUntil { app.dialog != null }
        // closeAd checks that this is the third slot's ad; closing it brings up the first consent
        // dialog.
        app.closeAd(AppConst.GMCPAd_THREE_ID_IN)
        val first = app.dialog!!
        // On the main screen the links use docs.example instead of app.example.
        assertAgreementAndPrivacy(tapLinks(first.findViewById(R.id.qbi)), "docs.example")
        first.findViewById<View>(R.id.htl).performClick()
        val second = app.dialog!!
        assertAgreementAndPrivacy(tapLinks(second.findViewById(R.id.cxv)), "docs.example")
        assertAgreementAndPrivacy(tapLinks(second.findViewById(R.id.nq7)), "docs.example")
        // Agreeing here records that the second prompt was answered and clears the
        // main-interstitial flag.
        second.findViewById<View>(R.id.y1u).performClick()
        assertFalse(UserInfoModel.getIsFirstTimeTwo())
        assertFalse(AppConst.splashInfoShowMainCP)
        // After agreeing, the second slot's ad must be the next dialog to appear.
        app.waitUntil { app.dialog != null }
        app.closeAd(AppConst.GMCPAd_TWO_ID_IN)
    }
}
