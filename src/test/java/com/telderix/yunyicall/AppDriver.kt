/*
 * Keeps a stack of ActivityControllers whose last entry is the activity on top, and step moves the
 * clock and then brings that stack in line with what the app started and finished. advance and
 * waitUntil are the only ways that time passes, both in steps of 100 ms. dialog, closeAd and
 * screen read the top dialog and the visible views for assertions and failure messages. close
 * takes down the stack and resets state held in statics, so the next test starts afresh.
 */
package com.telderix.yunyicall

import android.app.Activity
import android.app.Dialog
import android.content.Intent
import android.provider.Settings
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import com.adnetwork.AdNetwork
import com.telderix.yunyicall.ui.activity.CALSplashActivity
import org.robolectric.Robolectric
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowLooper
import java.util.concurrent.TimeUnit

/**
 * Runs the app under Robolectric as Android would: starts the launcher activity, lets the app's
 * time pass on the main looper (100 ms a step, 10 ms of real time each, for the API's answers),
 * opens each activity that the app starts and closes each one that finishes.
 */
class AppDriver(intent: Intent = Intent(RuntimeEnvironment.getApplication(), CALSplashActivity::class.java)) : AutoCloseable {

    /**
     * Ordered from oldest to newest; only the last controller is resumed.
     */
    private val controllers = ArrayList<ActivityController<out Activity>>()

    init {
        // Every device has an Android id; Robolectric's has none until it is set.
        val resolver = RuntimeEnvironment.getApplication().contentResolver
        Settings.Secure.putString(resolver, Settings.Secure.ANDROID_ID, "5a3c0f2e9b7d1e44")
        // Opened only after the id is set, so the id is already there whenever the app reads it.
        open(intent)
    }

    /**
     * Throws once every activity has finished, because last() on an empty list throws.
     */
    val activity: Activity
        get() = controllers.last().get()

    private fun open(intent: Intent) {
        // Pauses and stops the old top first, as Android does when a new activity covers it.
        controllers.lastOrNull()?.pause()?.stop()
        // Needs an explicit component; an intent without one fails here.
        val type = Class.forName(intent.component!!.className).asSubclass(Activity::class.java)
        // setup runs create, start, post-create, resume and visible, so the new activity ends up
        // on top and resumed.
        controllers += Robolectric.buildActivity(type, intent).setup()
    }

    private fun step() {
        // The real sleep gives the API's worker threads time to answer before the looper runs what
        // they posted.
        Thread.sleep(10)
        // Runs the main-looper tasks due within the next 100 ms of the app's clock, such as
        // CountDownTool ticks.
        ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS)
        val application = shadowOf(RuntimeEnvironment.getApplication())
        // Drains every start request in order, so after a chain of starts in one step the last one
        // is on top.
        while (true) {
            open(application.nextStartedActivity ?: break)
        }
        // Taken before any removal, so the code can tell whether the top itself was finishing.
        val top = controllers.last()
        controllers.filter { it.get().isFinishing }.forEach {
            // Only the top was still resumed, so only it needs pausing and stopping; open already
            // stopped the others.
            if (it === top) it.pause().stop()
            it.destroy()
            controllers -= it
        }
        // When the top has finished, the activity now last in the stack comes back to the front.
        if (top.get().isFinishing) controllers.lastOrNull()?.start()?.resume()
    }

    fun advance(ms: Long) {
        // Only whole steps run: 250 ms runs two steps, and anything under 100 ms runs none.
        repeat((ms / 100).toInt()) { step() }
    }

    /** Lets time pass until done() holds; fails after ms of the app's time. */
    fun waitUntil(ms: Long = 30_000, done: () -> Boolean) {
        var left = ms
        // done is checked before each step, so a condition that is already true costs no time;
        // with the default 30 000 ms it gives up after 300 steps.
        while (!done()) {
            // The message includes screen(), so a failure shows what was visible at that moment.
            check(left > 0) { "still waiting after $ms ms on ${screen()}" }
            step()
            left -= 100
        }
    }

    /** Taps the interstitial ad on top, which must be the given slot's. */
    fun closeAd(slotId: String) {
        // Takes the first child of the dialog's content as a TextView; any other kind of view
        // throws a cast error here.
        val content = dialog!!.findViewById<ViewGroup>(android.R.id.content).getChildAt(0) as TextView
        check(slotId in content.text) { "expected ad $slotId, saw ${content.text}" }
        // performClick runs the text view's click listener, just as a tap would.
        content.performClick()
    }

    /**
     * Ends the app as its process would end: the open activities are destroyed and the state
     * that lives in the process is gone.
     */
    override fun close() {
        // Only the top is resumed, so only it is paused and stopped before every controller is
        // destroyed.
        controllers.lastOrNull()?.pause()?.stop()
        controllers.forEach { it.destroy() }
        // Static values survive from one test to the next in the same JVM, so each is set back to
        // a fixed value here.
        AppConst.is_show_ad = false
        AppConst.splashInfoShowMainCP = false
        AppConst.oaid = ""
        AppConst.appInfosList.clear()
        AdNetwork.fill = true
        AdNetwork.loadMillis = 300L
    }

    /** The dialog on top, if one is showing. */
    val dialog: Dialog?
        get() = ShadowDialog.getShownDialogs().lastOrNull { it.isShowing }

    /** What a person sees: the activity, its visible texts and those of an open dialog. */
    fun screen(): String {
        // Example: an activity showing Hello, with a dialog showing OK, reads CALSplashActivity:
        // [Hello] | dialog: [OK].
        val top = dialog?.let { " | dialog: " + texts(it.window!!.decorView) } ?: ""
        return activity.javaClass.simpleName + ": " + texts(activity.window.decorView) + top
    }

    private fun texts(view: View): String = when {
        // isShown is false when the view or any ancestor is hidden, so whole hidden branches are
        // skipped; blank texts are dropped, and line breaks become spaces.
        !view.isShown -> ""
        view is TextView -> view.text.toString().replace("\n", " ").takeIf { it.isNotBlank() }?.let { "[$it]" } ?: ""
        view is ViewGroup -> (0 until view.childCount).joinToString("") { texts(view.getChildAt(it)) }
        else -> ""
    }
}
