/*
 * Reads device identifiers from system settings and WebView, and starts the install report.
 */
package com.telderix.yunyicall.utils

import android.content.Context
import android.provider.Settings
import android.webkit.WebSettings
import com.telderix.yunyicall.AppConst

object DeviceInfoUtil {

    fun getWebViewUserAgent(context: Context): String = WebSettings.getDefaultUserAgent(context)

    fun getAndroidId(context: Context): String =
        Settings.Secure.getString(context.contentResolver, Settings.Secure.ANDROID_ID) ?: ""

    /**
     * Reads the device id, then reports the install. No OAID service exists here, so the Android
     * id stands for it.
     */
    fun init(context: Context, type: Int = AppConst.INSTALL_FROM_APP) {
        AppConst.oaid = getAndroidId(context)
        // AppConst.oaid must be set before this call, because setInstall copies it into the
        // request body on the calling thread.
        GetHttpDataUtil.setInstall(context, type)
    }
}
