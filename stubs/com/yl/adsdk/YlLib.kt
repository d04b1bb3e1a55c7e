// Stand-in for the risk SDK com.yl.adsdk, which is not served here: a risk report computed from this device.
package com.yl.adsdk

import android.content.Context
import android.os.Build
import android.os.Debug
import android.provider.Settings
import org.json.JSONObject
import java.io.File

object YlLib {

    @JvmStatic
    fun getRiskInfo(context: Context): String = JSONObject()
        .put("adb", Settings.Global.getInt(context.contentResolver, Settings.Global.ADB_ENABLED, 0) == 1)
        .put("emulator", Build.FINGERPRINT.startsWith("generic") || Build.HARDWARE in listOf("goldfish", "ranchu"))
        .put("root", listOf("/system/bin/su", "/system/xbin/su").any { File(it).exists() })
        .put("debugger", Debug.isDebuggerConnected())
        .toString()
}
