/*
 * Wraps one splash slot id with a listener and a loaded flag; each init replaces the listener and
 * resets the flag.
 */
package com.telderix.yunyicall.csj

import android.app.Activity
import android.view.ViewGroup
import com.adnetwork.AdNetwork

/**
 * One splash ad slot: init loads it, showSplash shows it. Showing with nothing loaded closes at once.
 */
open class SplashSlot(private val slotId: String) {

    interface Listener {
        fun onLoadFinish()
        fun onLoadFail()
        fun onClose()
    }

    private var listener: Listener? = null
    private var loaded = false

    fun init(listener: Listener, activity: Activity, isLoad: Boolean) {
        this.listener = listener
        // Cleared first, so a show that comes before this load answers closes at once rather than
        // showing an old ad.
        loaded = false
        if (isLoad) {
            AdNetwork.load(slotId) { filled ->
                loaded = filled
                // Calls the listener passed to this init directly, not the field.
                if (filled) listener.onLoadFinish() else listener.onLoadFail()
            }
        }
    }

    fun showSplash(container: ViewGroup) {
        if (!loaded) {
            listener?.onClose()
            return
        }
        // Cleared before showing, so a second showSplash closes at once instead of showing the
        // same ad again.
        loaded = false
        AdNetwork.show(container, slotId) { listener?.onClose() }
    }
}
