/*
 * Turns the telephony state broadcast into an LDPopEvent on the default EventBus, so subscribers
 * get call changes as numbers without reading the intent.
 */
package com.telderix.yunyicall.broadcastreceiver

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.telephony.TelephonyManager
import com.telderix.yunyicall.event.LDPopEvent
import org.greenrobot.eventbus.EventBus

/**
 * Passes the system's phone state on as LDPopEvent: 1 ringing, 2 idle, 3 answered.
 */
class PhoneStateReceiver : BroadcastReceiver() {

    override fun onReceive(context: Context, intent: Intent) {
        // A missing or unrecognised state returns early and posts nothing.
        val ldevent = when (intent.getStringExtra(TelephonyManager.EXTRA_STATE)) {
            TelephonyManager.EXTRA_STATE_RINGING -> 1
            TelephonyManager.EXTRA_STATE_IDLE -> 2
            TelephonyManager.EXTRA_STATE_OFFHOOK -> 3
            else -> return
        }
        EventBus.getDefault().post(LDPopEvent(ldevent))
    }
}
