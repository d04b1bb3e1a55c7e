/*
 * Wraps one AdNetwork slot id with a single listener and a ready flag that loading sets and
 * showing consumes.
 */
package com.telderix.yunyicall.csj

import android.app.Activity
import com.adnetwork.AdNetwork
import com.telderix.yunyicall.AppConst

/**
 * One interstitial ad slot: init registers the listener, initPreloading loads, and
 * showInterstitialFullAd shows what is cached. Showing with nothing cached reports onShowError.
 */
open class InterstitialSlot(private val slotId: String) {

    interface Listener {
        fun onError()
        fun onSuccess()
        fun showVideoClosed(type: Int)
        fun onShowError(type: Int)
    }

    private var listener: Listener? = null

    /**
     * Set by each load answer and cleared when an ad is shown, so one load serves exactly one
     * show.
     */
    var isReady = false
        private set

    fun init(activity: Activity, listener: Listener) {
        this.listener = listener
    }

    fun initPreloading(scenarioId: String) {
        AdNetwork.load(slotId) { filled ->
            isReady = filled
            // The field is read when the answer arrives, so a listener set by init after loading
            // has started still hears the result.
            if (filled) listener?.onSuccess() else listener?.onError()
        }
    }

    fun showInterstitialFullAd(activity: Activity) {
        // Every callback from this slot reports the same interstitial type, taken from AppConst.
        val type = AppConst.AD_TYPE_CHAPING.toInt()
        if (!isReady) {
            listener?.onShowError(type)
            return
        }
        isReady = false
        AdNetwork.show(activity, slotId) { listener?.showVideoClosed(type) }
    }
}
