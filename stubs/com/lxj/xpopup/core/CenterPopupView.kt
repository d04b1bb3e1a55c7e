// Stand-in for the XPopup library, which is not served here: a popup in the middle of the screen
// whose content is the layout getImplLayoutId names.
package com.lxj.xpopup.core

import android.content.Context
import android.view.Gravity
import android.view.View

abstract class CenterPopupView(context: Context) : BasePopupView(context) {

    protected abstract fun getImplLayoutId(): Int

    /** Called once the content is inflated. */
    protected open fun onCreate() {
    }

    override fun show(): BasePopupView {
        if (childCount == 0) {
            View.inflate(context, getImplLayoutId(), this)
            onCreate()
        }
        dialog.window?.setGravity(Gravity.CENTER)
        return super.show()
    }
}
