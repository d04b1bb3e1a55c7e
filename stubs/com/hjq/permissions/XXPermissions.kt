// Stand-in for the XXPermissions library, which is not served here: a permission's state as Android reports it.
package com.hjq.permissions

import android.Manifest
import android.content.Context
import android.content.pm.PackageManager
import android.provider.Settings

object Permission {
    const val SYSTEM_ALERT_WINDOW = Manifest.permission.SYSTEM_ALERT_WINDOW
}

object XXPermissions {

    @JvmStatic
    fun isGranted(context: Context, permission: String): Boolean =
        if (permission == Permission.SYSTEM_ALERT_WINDOW) Settings.canDrawOverlays(context)
        else context.checkSelfPermission(permission) == PackageManager.PERMISSION_GRANTED
}
