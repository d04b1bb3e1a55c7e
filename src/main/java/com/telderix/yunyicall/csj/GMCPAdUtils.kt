/*
 * Binds the first interstitial slot to its AppConst id, as a singleton.
 */
package com.telderix.yunyicall.csj

import com.telderix.yunyicall.AppConst

object GMCPAdUtils : InterstitialSlot(AppConst.GMCPAd_ID_IN) {
    interface GirdMenuStateListener : InterstitialSlot.Listener
}
