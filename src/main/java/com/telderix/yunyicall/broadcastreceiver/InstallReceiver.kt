/*
 * Mirrors package installs and removals into the shared AppConst.appInfosList; init must be called
 * with a context to register it, because it is registered in code with a package-scheme filter
 * rather than declared.
 */
package com.telderix.yunyicall.broadcastreceiver

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import com.telderix.yunyicall.AppConst
import com.telderix.yunyicall.bean.CALAppBean

/**
 * Keeps AppConst.appInfosList in step with the apps installed on and removed from the device.
 */
class InstallReceiver : BroadcastReceiver() {

    override fun onReceive(context: Context, intent: Intent) {
        // The data URI has the form package:name, so its scheme-specific part is the package name;
        // a broadcast with no data is ignored.
        val packageName = intent.data?.schemeSpecificPart ?: return
        when (intent.action) {
            Intent.ACTION_PACKAGE_ADDED -> {
                val packageManager = context.packageManager
                // If the package can't be looked up, its name is stored as its label.
                val appName = try {
                    packageManager.getApplicationLabel(packageManager.getApplicationInfo(packageName, 0)).toString()
                } catch (e: Exception) {
                    packageName
                }
                // Every added broadcast appends one entry, while a removal drops every entry with
                // that package name.
                AppConst.appInfosList.add(CALAppBean(packageName, appName))
            }
            Intent.ACTION_PACKAGE_REMOVED -> AppConst.appInfosList.removeAll { it.packageName == packageName }
        }
    }

    companion object {
        fun init(context: Context) {
            val filter = IntentFilter()
            filter.addAction(Intent.ACTION_PACKAGE_ADDED)
            filter.addAction(Intent.ACTION_PACKAGE_REMOVED)
            filter.addDataScheme("package")
            // Registered in code, so broadcasts arrive only while this process is running.
            context.registerReceiver(InstallReceiver(), filter)
        }
    }
}
