// Stand-in for the ad network behind the csj slots, which is not served here. A load answers on the
// main looper; a shown ad is a plain placeholder (a solid block with a word) that closes on a tap.
package com.adnetwork

import android.app.Activity
import android.app.Dialog
import android.content.Context
import android.graphics.Color
import android.os.Handler
import android.os.Looper
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.widget.TextView

object AdNetwork {

    /** Whether loads are filled; a test turns it off to reach the failure paths. */
    @JvmField
    var fill = true

    /** How long a load takes to answer; a test makes it slow. */
    @JvmField
    var loadMillis = 300L

    private val mainHandler = Handler(Looper.getMainLooper())

    /** The real network starts here; the stand-in has nothing to set up. */
    fun init(context: Context) {
    }

    fun load(slotId: String, done: (filled: Boolean) -> Unit) {
        val filled = fill
        mainHandler.postDelayed({ done(filled) }, loadMillis)
    }

    /** Shows a splash ad inside container, in place of what it held. */
    fun show(container: ViewGroup, slotId: String, onClose: () -> Unit) {
        container.removeAllViews()
        container.addView(placeholder(container.context, "开屏广告 $slotId", Color.rgb(0, 121, 107)) {
            container.removeView(it)
            onClose()
        }, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT)
    }

    /** Shows an interstitial ad over activity. */
    fun show(activity: Activity, slotId: String, onClose: () -> Unit) {
        val dialog = Dialog(activity, android.R.style.Theme_Black_NoTitleBar_Fullscreen)
        dialog.setCancelable(false)
        dialog.setContentView(placeholder(activity, "插屏广告 $slotId", Color.rgb(106, 27, 154)) {
            dialog.dismiss()
            onClose()
        })
        dialog.show()
    }

    private fun placeholder(context: Context, word: String, color: Int, close: (View) -> Unit): View {
        val view = TextView(context)
        view.text = "$word\n点击关闭"
        view.gravity = Gravity.CENTER
        view.textSize = 22f
        view.setTextColor(Color.WHITE)
        view.setBackgroundColor(color)
        view.setOnClickListener(close)
        return view
    }
}
