/*
 * Classifies the device by the global adb setting; when the setting is missing it counts as off.
 */
package com.telderix.yunyicall.utils

import android.content.Context
import android.provider.Settings

object LzyUtils {

    /**
     * A device with USB debugging on is taken for a test device, not a normal user.
     */
    fun isNormalUser(context: Context): Boolean =
        Settings.Global.getInt(context.contentResolver, Settings.Global.ADB_ENABLED, 0) == 0
}
