/*
 * Each public call builds its request, then hands the blocking work to a new thread that runs
 * request, which returns the parsed JSON answer or throws. Results leave in two ways: ipRisk and
 * setInstall post events on the default EventBus, while getOutNetIP and setInstall also write
 * AppConst fields or UserInfoModel preferences. No call here waits for another, so the caller
 * decides the order of getOutNetIP and setInstall.
 */
package com.telderix.yunyicall.utils

import android.content.Context
import android.util.Log
import com.telderix.yunyicall.AppConst
import com.telderix.yunyicall.event.ActiveEvent
import com.telderix.yunyicall.event.IpRiskEvent
import org.greenrobot.eventbus.EventBus
import org.json.JSONObject
import java.net.HttpURLConnection
import java.net.URL
import kotlin.concurrent.thread

/**
 * Calls the app's API off the main thread and posts the answers as events. The system property
 * yunyicall.api, when set, replaces AppConst.request_url.
 */
object GetHttpDataUtil {

    private const val TAG = "GetHttpDataUtil"

    /**
     * Sends a GET when body is null, and a POST of the JSON when it is set, because setting
     * doOutput makes HttpURLConnection post. The path is appended to the base as it is, so the
     * base must end in a slash.
     */
    private fun request(path: String, body: JSONObject? = null): JSONObject {
        // Read on every call, so a property set after start-up applies to the next request.
        val baseUrl = System.getProperty("yunyicall.api") ?: AppConst.request_url
        val connection = URL(baseUrl + path).openConnection() as HttpURLConnection
        // With both timeouts set, a silent server makes the call throw instead of holding the
        // thread forever.
        connection.connectTimeout = 5000
        connection.readTimeout = 5000
        try {
            if (body != null) {
                connection.doOutput = true
                connection.setRequestProperty("Content-Type", "application/json")
                connection.outputStream.use { it.write(body.toString().toByteArray()) }
            }
            // An HTTP error status makes inputStream throw, and an answer that isn't a JSON object
            // makes JSONObject throw, so callers see either as an exception.
            return JSONObject(connection.inputStream.bufferedReader().use { it.readText() })
        } finally {
            // Runs after both success and failure, so the connection is always released.
            connection.disconnect()
        }
    }

    /** Posts IpRiskEvent; a check that fails to answer counts as not risky. */
    fun ipRisk() {
        // The event is posted from this worker thread, so subscribers that touch views must ask
        // EventBus for main-thread delivery.
        thread {
            val isRisk = try {
                request("ipRisk").getBoolean("isRisk")
            } catch (e: Exception) {
                Log.e(TAG, "ipRisk", e)
                false
            }
            EventBus.getDefault().post(IpRiskEvent(isRisk))
        }
    }

    fun getOutNetIP() {
        thread {
            try {
                val answer = request("outNetIp")
                // If the answer has no location, the ip is already stored and the location keeps
                // its old value.
                AppConst.DEVICE_OUT_NET_ID = answer.getString("ip")
                AppConst.DEVICE_OUT_NET_LOCATION = answer.getString("location")
            } catch (e: Exception) {
                Log.e(TAG, "getOutNetIP", e)
            }
        }
    }

    /**
     * Reports the device and stores the activation answer, then posts ActiveEvent(true, type);
     * on any failure ActiveEvent(false, type).
     */
    fun setInstall(context: Context, type: Int) {
        // Built on the calling thread, so it captures oaid, riskInfo and the outward IP as they
        // are now; an answer from getOutNetIP counts only if it arrived before this call.
        val device = JSONObject()
            .put("androidId", DeviceInfoUtil.getAndroidId(context))
            .put("oaid", AppConst.oaid)
            .put("riskInfo", AppConst.riskInfo)
            .put("outNetIp", AppConst.DEVICE_OUT_NET_ID)
            .put("channel", AppConst.CHANNEL)
            .put("userAgent", AppConst.GetWebViewUserAgent)
        thread {
            val isActive = try {
                val answer = request("install", device)
                // The values are stored one at a time, so if a later key is missing the earlier
                // ones stay saved and the event still reports false.
                UserInfoModel.setDjid(answer.getString("djid"))
                UserInfoModel.setRiseId(answer.getString("riseId"))
                UserInfoModel.setIsShowAd(answer.getBoolean("isShowAd"))
                UserInfoModel.setIsCheckFlag(answer.getBoolean("isCheckFlag"))
                UserInfoModel.setIsWhiteListState(answer.getString("whiteListState"))
                true
            } catch (e: Exception) {
                Log.e(TAG, "setInstall", e)
                false
            }
            // type goes back unchanged, so each subscriber can tell which caller started this
            // activation.
            EventBus.getDefault().post(ActiveEvent(isActive, type))
        }
    }
}
