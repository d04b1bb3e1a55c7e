/*
 * Launches the app at its splash screen through AppDriver and follows it to the main screen under
 * several conditions: a normal or risky activation against ApiServer, a failed activation retried
 * by tapping refresh, a stored activation with no server, and splash ads that are tapped, unfilled
 * or slow. Tests that need the server run inside ApiServer().use, so it closes even when an
 * assertion fails. closeApp closes the driver after every test, so each test must set app.
 */
package com.telderix.yunyicall

import android.provider.Settings
import android.view.View
import android.view.ViewGroup
import android.widget.ProgressBar
import android.widget.TextView
import com.adnetwork.AdNetwork
import com.google.android.material.bottomnavigation.BottomNavigationView
import com.telderix.yunyicall.ui.activity.CALMainActivity
import com.telderix.yunyicall.utils.UserInfoModel
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import java.net.ServerSocket

@RunWith(RobolectricTestRunner::class)
class SplashTest {

    private lateinit var app: AppDriver

    @After
    fun closeApp() = app.close()

    /**
     * Looks up the view in the driver's current activity at call time, so after the switch to the
     * main screen it searches that screen.
     */
    private fun <T : View> view(id: Int): T = app.activity.findViewById(id)

    @Test
    fun normalDeviceIsActivatedAndReachesTheMainScreenWithFourTabs() {
        ApiServer().use {
            app = AppDriver()
            app.waitUntil(40_000) { app.activity is CALMainActivity }
            assertTrue(UserInfoModel.getDjid().isNotEmpty())
            assertEquals(UserInfoModel.getRiseId(), view<TextView>(R.id.myTvDjNumber).text.toString())
            val tabs = view<BottomNavigationView>(R.id.bottomNavigation).menu
            // The bottom menu must hold the four titles in this order.
            assertEquals(listOf("首页", "铃声", "壁纸", "我的"), (0 until tabs.size()).map { tabs.getItem(it).title.toString() })
        }
    }

    @Test
    fun riskyDeviceTakesTheStoredStatePathWithoutDialog() {
        ApiServer("RISK_IPS" to "127.0.0.1").use {
            app = AppDriver()
            // Waits for the activation's event, which a looper reset at the test's end would lose.
            app.waitUntil { view<TextView>(R.id.myTvDjNumber1).text.isNotEmpty() }
            assertNull(app.dialog)
            assertFalse(UserInfoModel.getIsNormal())
            assertTrue(UserInfoModel.getIsFirstNormal())
        }
    }

    @Test
    fun failedActivationShowsRefreshWhichRetries() {
        // Binding port 0 yields a free port, which is closed again at once, so the app's first
        // activation call to it fails.
        val closedPort = ServerSocket(0).use { it.localPort }
        System.setProperty("yunyicall.api", "http://127.0.0.1:$closedPort/dj-tools-api/")
        app = AppDriver()
        app.waitUntil { view<View>(R.id.clRefresh).isShown }
        // While the refresh panel shows, the progress bar is hidden; after a successful retry it
        // shows again.
        assertFalse(view<View>(R.id.progressBarH).isShown)
        ApiServer().use {
            view<View>(R.id.tvRefresh).performClick()
            app.waitUntil { view<TextView>(R.id.myTvDjNumber1).text.isNotEmpty() }
            assertEquals(UserInfoModel.getRiseId(), view<TextView>(R.id.myTvDjNumber1).text.toString())
            assertTrue(view<View>(R.id.progressBarH).isShown)
        }
    }

    @Test
    fun storedActivationWithCheckFlagAndNoAdsOpensTheMainScreenAtOnce() {
        // With ADB on, the YlLib stub reports adb as true. With stored ids, the check flag set and
        // no server running, the main screen must still come within 600 ms.
        Settings.Global.putInt(RuntimeEnvironment.getApplication().contentResolver, Settings.Global.ADB_ENABLED, 1)
        UserInfoModel.setIsFirstTime(false)
        UserInfoModel.setDjid("DJ000042")
        UserInfoModel.setRiseId("80000042")
        UserInfoModel.setIsCheckFlag(true)
        app = AppDriver()
        app.advance(600)
        assertTrue(app.activity is CALMainActivity)
        assertEquals("80000042", view<TextView>(R.id.myTvDjNumber).text.toString())
    }

    @Test
    fun tappedSplashAdsCloseAndTheSecondLeadsToTheMainScreen() {
        ApiServer().use {
            app = AppDriver()
            val container = { view<ViewGroup>(R.id.splashAdContainer) }
            app.waitUntil { container().childCount > 0 }
            // The first ad shows at the third tick: 76, then +3 a tick.
            assertEquals(85, view<ProgressBar>(R.id.progressBarH).progress)
            // Both splash slots show in turn in the same container. Each ad's text names its slot,
            // and a tap closes it, which brings on the next.
            for (slot in listOf(AppConst.GMSPAd_ID, AppConst.GMSPAd_TWO_ID)) {
                val ad = container().getChildAt(0) as TextView
                assertTrue(ad.text.contains(slot))
                ad.performClick()
            }
            app.advance(600)
            assertTrue(app.activity is CALMainActivity)
        }
    }

    @Test
    fun withoutAdFillTheCountdownEndsOnTheMainScreen() {
        // Every load now answers unfilled, so no ad shows and only the end of the countdown opens
        // the main screen.
        AdNetwork.fill = false
        ApiServer().use {
            app = AppDriver()
            app.waitUntil(15_000) { app.activity is CALMainActivity }
            // The main screen's start-up ad fails too, so its consent dialog follows.
            app.advance(300)
            assertTrue(app.dialog!!.findViewById<View>(R.id.qbi) != null)
        }
    }

    @Test
    fun adsThatLoadAfterTheLastTickStillEndOnTheMainScreen() {
        // Loads start at the countdown's second tick and answer between its last tick and its end.
        AdNetwork.loadMillis = 6_500
        ApiServer().use {
            app = AppDriver()
            app.waitUntil { app.activity is CALMainActivity }
        }
    }
}
