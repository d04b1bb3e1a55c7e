/*
 * Binds the second interstitial slot to its AppConst id, as a singleton.
 */
package com.telderix.yunyicall.csj

import com.telderix.yunyicall.AppConst

object GMCPTWOAdUtils : InterstitialSlot(AppConst.GMCPAd_TWO_ID_IN) {
    interface GirdMenuStateListener : InterstitialSlot.Listener
}
