// Stand-in for the XPopup library, which is not served here: builds and shows a custom popup.
package com.lxj.xpopup

import android.content.Context
import com.lxj.xpopup.core.BasePopupView

class XPopup {

    class Builder(private val context: Context) {
        private var dismissOnBackPressed = true
        private var dismissOnTouchOutside = true

        /** No popup here opens the soft keyboard by itself. */
        fun autoOpenSoftInput(value: Boolean) = this

        /** Only built-in popups close themselves after a click; a custom one never does. */
        fun autoDismiss(value: Boolean) = this

        fun dismissOnBackPressed(value: Boolean) = apply { dismissOnBackPressed = value }

        fun dismissOnTouchOutside(value: Boolean) = apply { dismissOnTouchOutside = value }

        fun asCustom(popup: BasePopupView): BasePopupView {
            popup.dialog.setCancelable(dismissOnBackPressed)
            popup.dialog.setCanceledOnTouchOutside(dismissOnTouchOutside)
            return popup
        }
    }
}
