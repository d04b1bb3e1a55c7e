/*
 * Wraps the Umeng setup call, so that callers pass only a context.
 */
package com.telderix.yunyicall.helper

import android.content.Context
import com.telderix.yunyicall.AppConst
import com.umeng.commonsdk.UMConfigure

object PushHelper {

    /** Starts Umeng statistics under the app's key and channel. */
    fun init(context: Context) {
        UMConfigure.init(context, AppConst.UM_ID, AppConst.CHANNEL, UMConfigure.DEVICE_TYPE_PHONE, "")
    }
}
