/*
 * Keeps the running Application reachable through instance, set first thing in onCreate, and
 * groups the start-up calls that start the ad network, Umeng statistics and the three interstitial
 * slots.
 */
package com.telderix.yunyicall

import android.app.Application
import com.adnetwork.AdNetwork
import com.telderix.yunyicall.csj.GMCPAdUtils
import com.telderix.yunyicall.csj.GMCPTHREEAdUtils
import com.telderix.yunyicall.csj.GMCPTWOAdUtils
import com.telderix.yunyicall.helper.PushHelper

class App : Application() {

    override fun onCreate() {
        super.onCreate()
        instance = this
    }

    companion object {
        /**
         * Reading it before App.onCreate has run throws, because a lateinit property has no value
         * until it is assigned.
         */
        lateinit var instance: App

        /**
         * Starts the ad network and Umeng. The splash calls it once the device is activated.
         */
        fun initSplashAdOrYM() {
            AdNetwork.init(instance)
            PushHelper.init(instance)
        }

        /**
         * Preloads the three interstitial slots, so that the main screen finds them cached.
         */
        fun initCp() {
            GMCPAdUtils.initPreloading("")
            GMCPTWOAdUtils.initPreloading("")
            GMCPTHREEAdUtils.initPreloading("")
        }
    }
}
