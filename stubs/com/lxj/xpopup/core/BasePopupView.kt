// Stand-in for the XPopup library, which is not served here: a popup view shown in a dialog window.
package com.lxj.xpopup.core

import android.app.Dialog
import android.content.Context
import android.view.Window
import android.widget.FrameLayout

open class BasePopupView(context: Context) : FrameLayout(context) {

    val dialog = Dialog(context).apply { requestWindowFeature(Window.FEATURE_NO_TITLE) }

    val isShow: Boolean
        get() = dialog.isShowing

    open fun show(): BasePopupView {
        dialog.setContentView(this)
        dialog.show()
        return this
    }

    /**
     * Closes at once, unlike XPopup, which plays its dismiss animation first.
     */
    fun dismiss() {
        dialog.dismiss()
    }
}
