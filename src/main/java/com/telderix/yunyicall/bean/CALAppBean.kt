package com.telderix.yunyicall.bean

/** An app installed on the device. */
data class CALAppBean(val packageName: String, val appName: String)
