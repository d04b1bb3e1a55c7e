/*
 * Drives the main activity under Robolectric through AppDriver and judges its answer to tab
 * clicks, pager moves, EventBus posts, the back key and phone-state broadcasts by the pager page,
 * the dialogs shown and the views floated in the window manager. openMain registers this object on
 * the default EventBus, so the @Subscribe methods log each HomeFreshEvent, LoadSimpleEvent and
 * StopMusicEvent to events in arrival order. closeApp undoes the registration and closes the
 * driver after every test.
 */
package com.telderix.yunyicall

import android.content.Context
import android.content.Intent
import android.telephony.TelephonyManager
import android.view.KeyEvent
import android.view.View
import android.view.WindowManager
import android.widget.VideoView
import androidx.viewpager2.widget.ViewPager2
import com.google.android.material.bottomnavigation.BottomNavigationView
import com.telderix.yunyicall.event.HomeFreshEvent
import com.telderix.yunyicall.event.LoadSimpleEvent
import com.telderix.yunyicall.event.StopMusicEvent
import com.telderix.yunyicall.event.VipEvent
import com.telderix.yunyicall.ui.activity.CALMainActivity
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertSame
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowSettings
import org.robolectric.shadows.ShadowWindowManagerImpl

@RunWith(RobolectricTestRunner::class)
class MainTest {

    private val context = RuntimeEnvironment.getApplication()
    private lateinit var app: AppDriver
    /**
     * Read afresh from the driver's current activity on each use, so the cast throws if another
     * activity is on top.
     */
    private val main get() = app.activity as CALMainActivity
    /**
     * Tests compare the whole list, so any extra logged event fails them, even one posted during
     * start-up.
     */
    private val events = ArrayList<Any>()

    @Subscribe
    fun on(event: HomeFreshEvent) { events += "fresh ${event.type}" }

    @Subscribe
    fun on(event: LoadSimpleEvent) { events += "simple ${event.type}" }

    @Subscribe
    fun on(event: StopMusicEvent) { events += "stop music" }

    /**
     * Registers before the activity exists so that start-up events are logged, and sets the ad
     * flag before the activity is created. The 900 ms of app time then let start-up work run.
     */
    private fun openMain(showAd: Boolean) {
        EventBus.getDefault().register(this)
        AppConst.is_show_ad = showAd
        app = AppDriver(Intent(context, CALMainActivity::class.java))
        app.advance(900)
    }

    @After
    fun closeApp() {
        EventBus.getDefault().unregister(this)
        app.close()
    }

    private fun back() {
        main.dispatchKeyEvent(KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK))
        main.dispatchKeyEvent(KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK))
    }

    @Test
    fun tabsShowTheirPagesAndAds() {
        openMain(showAd = true)
        App.initCp()
        app.advance(400)
        val pager = main.findViewById<ViewPager2>(R.id.mainPager)
        val tabs = main.findViewById<BottomNavigationView>(R.id.bottomNavigation)
        // All are cached but tab 4's, which reuses the tab-3 slot that tab 3 emptied: it loads first.
        for ((tab, page, slot) in listOf(
            Triple(R.id.test_2, 1, AppConst.GMCPAd_TWO_ID_IN),
            Triple(R.id.test_3, 2, AppConst.GMCPAd_THREE_ID_IN),
            Triple(R.id.test_1, 0, AppConst.GMCPAd_ID_IN),
            Triple(R.id.test_4, 3, AppConst.GMCPAd_THREE_ID_IN)
        )) {
            tabs.findViewById<View>(tab).performClick()
            assertEquals(page, pager.currentItem)
            if (page == 3) {
                assertNull(app.dialog)
                app.waitUntil(1000) { app.dialog != null }
            }
            app.closeAd(slot)
            assertNull(app.dialog)
        }
        // Four visits leave exactly three events in this order, so the activity posted none of the
        // logged types while it started.
        assertEquals(listOf("fresh 2", "fresh 1", "simple 4"), events)

        // Moving the pager without a click must still select the matching tab, and coming back to
        // page 2 shows the tab-3 ad again within 1000 ms.
        pager.setCurrentItem(2, false)
        assertEquals(R.id.test_3, tabs.selectedItemId)
        app.waitUntil(1000) { app.dialog != null }
        app.closeAd(AppConst.GMCPAd_THREE_ID_IN)
        main.mainViewModel.ringTab.value = 1
        assertEquals(0, pager.currentItem)
    }

    @Test
    fun afterTheSplashTheSecondAndThirdAdsShowOnce() {
        // Set before opening, this makes the main screen put up the second and third ads within
        // its first 900 ms. Both are closed with no wait, and the flag is then cleared.
        AppConst.splashInfoShowMainCP = true
        openMain(showAd = true)
        app.closeAd(AppConst.GMCPAd_TWO_ID_IN)
        app.closeAd(AppConst.GMCPAd_THREE_ID_IN)
        assertFalse(AppConst.splashInfoShowMainCP)
        EventBus.getDefault().post(VipEvent(0))
        app.advance(500)
        assertNull(app.dialog)
        EventBus.getDefault().post(VipEvent(1))
        app.waitUntil(1000) { app.dialog != null }
        app.closeAd(AppConst.GMCPAd_THREE_ID_IN)
    }

    @Test
    fun backOpensOneExitPopupWhoseControlsStayOrLeave() {
        openMain(showAd = true)
        back()
        back()
        assertEquals(1, ShadowDialog.getShownDialogs().count { it.isShowing })
        app.advance(400)
        // Stay closes the popup but leads to the first-slot interstitial, which must be closed
        // before no dialog is left.
        app.dialog!!.findViewById<View>(R.id.tvStay).performClick()
        app.closeAd(AppConst.GMCPAd_ID_IN)
        assertNull(app.dialog)

        back()
        app.dialog!!.findViewById<View>(R.id.tvClose).performClick()
        assertNull(app.dialog)
        assertFalse(shadowOf(main).isTaskMovedToBack)

        back()
        app.dialog!!.findViewById<View>(R.id.tvExit).performClick()
        assertNull(app.dialog)
        assertTrue(shadowOf(main).isTaskMovedToBack)

        // Ads are turned off while the activity runs, so the flag is read at each press: now back
        // shows no popup and finishes the activity.
        AppConst.is_show_ad = false
        back()
        assertNull(app.dialog)
        assertTrue(main.isFinishing)
    }

    @Test
    fun ringingShowsTheCallVideoFloatAndIdleHidesIt() {
        val url = "https://video.example/call.mp4"
        context.getSharedPreferences("yunyicall", Context.MODE_PRIVATE).edit().putString("LdVideoUrl", url).commit()
        openMain(showAd = false)
        val windows = shadowOf(context.getSystemService(Context.WINDOW_SERVICE) as WindowManager) as ShadowWindowManagerImpl
        val floats = { windows.views.filter { it.findViewById<VideoView>(R.id.videoView) != null } }
        fun phone(state: String) {
            context.sendBroadcast(Intent(TelephonyManager.ACTION_PHONE_STATE_CHANGED).putExtra(TelephonyManager.EXTRA_STATE, state))
            app.advance(1100)
        }

        phone(TelephonyManager.EXTRA_STATE_RINGING)
        // Robolectric reports overlay drawing as denied by default, and the XXPermissions stub
        // reads that setting. So this ringing floats nothing and posts no stop-music event.
        assertTrue(floats().isEmpty())

        ShadowSettings.setCanDrawOverlays(true)
        phone(TelephonyManager.EXTRA_STATE_RINGING)
        val float = floats().single()
        assertEquals(url, shadowOf(float.findViewById<VideoView>(R.id.videoView)).videoPath)
        // One entry after two ringing broadcasts: only the one with overlay permission stopped the
        // music.
        assertEquals(listOf("stop music"), events)
        phone(TelephonyManager.EXTRA_STATE_IDLE)
        assertTrue(floats().isEmpty())
        phone(TelephonyManager.EXTRA_STATE_RINGING)
        // The same view comes back rather than a new one, matching the FloatingX stub, which keeps
        // one view per tag and re-adds it.
        assertSame(float, floats().single())
        phone(TelephonyManager.EXTRA_STATE_OFFHOOK)
        assertTrue(floats().isEmpty())
    }
}
