/*
 * Binds the third interstitial slot to its AppConst id, as a singleton.
 */
package com.telderix.yunyicall.csj

import com.telderix.yunyicall.AppConst

object GMCPTHREEAdUtils : InterstitialSlot(AppConst.GMCPAd_THREE_ID_IN) {
    interface GirdMenuStateListener : InterstitialSlot.Listener
}
