/*
 * An XPopup centre dialog laid out from popup_exit; the caller sets the one listener before the
 * dialog is shown.
 */
package com.telderix.yunyicall.popup

import android.content.Context
import android.view.View
import com.lxj.xpopup.core.CenterPopupView
import com.telderix.yunyicall.R

/**
 * Asks whether to leave the app. Each of its three controls closes it, then tells the listener.
 */
class ExitDialogPopup(context: Context) : CenterPopupView(context) {

    interface OnExitClickListener {
        fun ok()
        fun cancel()
        fun closeDialog()
    }

    private var exitClickListener: OnExitClickListener? = null

    fun setListener(listener: OnExitClickListener) {
        exitClickListener = listener
    }

    override fun getImplLayoutId(): Int = R.layout.popup_exit

    /**
     * Runs once the popup's layout exists, and the listener is read at click time, so one set
     * after this still receives the clicks.
     */
    override fun onCreate() {
        // The stay control reports ok and the exit control reports cancel; callers must map them
        // that way round.
        findViewById<View>(R.id.tvStay).setOnClickListener {
            dismiss()
            exitClickListener?.ok()
        }
        findViewById<View>(R.id.tvExit).setOnClickListener {
            dismiss()
            exitClickListener?.cancel()
        }
        findViewById<View>(R.id.tvClose).setOnClickListener {
            dismiss()
            exitClickListener?.closeDialog()
        }
    }
}
