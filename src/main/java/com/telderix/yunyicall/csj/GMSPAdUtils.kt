/*
 * Binds the first splash slot to AppConst.GMSPAd_ID, as a singleton.
 */
package com.telderix.yunyicall.csj

import com.telderix.yunyicall.AppConst

object GMSPAdUtils : SplashSlot(AppConst.GMSPAd_ID) {
    interface GmSplashAdListener : SplashSlot.Listener
}
