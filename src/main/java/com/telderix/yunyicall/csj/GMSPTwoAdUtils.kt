/*
 * Binds the second splash slot to AppConst.GMSPAd_TWO_ID, as a singleton.
 */
package com.telderix.yunyicall.csj

import com.telderix.yunyicall.AppConst

object GMSPTwoAdUtils : SplashSlot(AppConst.GMSPAd_TWO_ID) {
    interface GmSplashAdListener : SplashSlot.Listener
}
