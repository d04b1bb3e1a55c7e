// Stand-in for the FloatingX library, which is not served here: one view per tag, floated over other
// apps in a system overlay window.
package com.petterp.floatingx

import android.content.Context
import android.graphics.PixelFormat
import android.os.Build
import android.view.View
import android.view.WindowManager

object FloatingX {

    private val floats = HashMap<String, View>()

    fun install(tag: String, view: View) {
        floats[tag] = view
    }

    fun isInstalled(tag: String) = tag in floats

    /** A tag with nothing installed gets a control that does nothing. */
    fun control(tag: String) = Control(floats[tag])

    class Control(private val view: View?) {

        fun show() {
            if (view == null || view.parent != null) return
            @Suppress("DEPRECATION")
            val type = if (Build.VERSION.SDK_INT >= 26) WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY
            else WindowManager.LayoutParams.TYPE_PHONE
            val params = WindowManager.LayoutParams(
                WindowManager.LayoutParams.WRAP_CONTENT, WindowManager.LayoutParams.WRAP_CONTENT,
                type, WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE, PixelFormat.TRANSLUCENT
            )
            windowManager(view.context).addView(view, params)
        }

        fun hide() {
            if (view?.parent != null) windowManager(view.context).removeView(view)
        }

        private fun windowManager(context: Context) = context.getSystemService(Context.WINDOW_SERVICE) as WindowManager
    }
}
