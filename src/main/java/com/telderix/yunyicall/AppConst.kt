/*
 * Holds the app's process-wide constants and mutable global state in one Kotlin object: backend
 * and legal-page URLs, ad slot IDs and scene keys, report type codes, and runtime flags for ads,
 * downloads, battery readings and device identity. Every caller reads and writes the same single
 * instance, and this object does no locking. Fields marked @JvmField are plain static fields for
 * Java callers, without getters or setters. BAIDU_APP_ID is lateinit, so it must be assigned
 * before its first read or Kotlin throws UninitializedPropertyAccessException.
 */
package com.telderix.yunyicall

import android.Manifest
import com.telderix.yunyicall.bean.CALAppBean
import com.jeffmony.downloader.model.VideoTaskItem
import java.util.ArrayList

object AppConst {

    //取oid
    @JvmField
    var oaid = ""
    @JvmField
    var oaid_u = ""

    @JvmField
    var oaid_h = ""


    // 接口地址
    const val BASE_URL = "https://api.app-backend.example"
    const val PATH_SEGMENTS_URL = "/dj-tools-api/"
    /**
     * Joined at compile time into BASE_URL followed by "/dj-tools-api/", so the result always ends
     * with a slash.
     */
    const val request_url = BASE_URL + PATH_SEGMENTS_URL
    const val TAG = "ad_log"


    // 隐私政策和用户协议
    const val URL_PRIVACY_POLICY =
        "https://app.legal-docs.example/protocol/mould/privacy/0343af70-20c3-4060-9fa5-f3c60dce8d45.html"

    //方便投放广告投用
    const val Ad_ID = "YOUR_AD_APP_ID"

    //模式（分包）
    const val CHANNEL = "HUAWEI"

    const val RING_ID = "YOUR_RING_ID"

    //渠道
    const val RING_CHANNEL = "YOUR_RING_CHANNEL"

    //渠道
    const val VIDEO_CHANNEL = "YOUR_VIDEO_CHANNEL"


    const val URL_USER_AGREEMENT =
        "https://app.legal-docs.example/protocol/mould/agreement/9d8a0cd4-5303-4d0a-83bf-890e8eaa8017.html"

    // 微信分享
    const val WX_APP_ID = "YOUR_WX_APP_ID"

    //友盟统计
    const val UM_ID =""

    //百度统计
    lateinit var BAIDU_APP_ID:String

    //全局有效 广告反馈类型   0：信息流：间隔 1:全屏 2：插屏
    const val AD_TYPE_XINXILIU = "0"
    /**
     * The ad feedback types are kept as the strings "0", "1" and "2" rather than as numbers, so
     * comparisons against them must use strings.
     */
    const val AD_TYPE_QUANPING = "1"
    const val AD_TYPE_CHAPING  = "2"

    //记录显示详情页的广告位
    @JvmField
    var showAdHeadTitle = ""

    @JvmField
    var freshData = false

    const val VIDEO_ID       = "YOUR_VIDEO_ID"

    //是否是创建
    var isCreate = false

    @JvmField
    var loadSimpleOneOrTwoOrThree = 1

    const val IAPP_SCENE = "iapp"
    const val OAPP_SCENE = "oapp"


    const val GuideCPscenarioId1 = ""

    const val GuideCPscenarioId2 = ""

    const val GuideCPscenarioId3 = ""

    const val GuideCPscenarioId4 = ""

    //全局退出APP场景
    const val GuideCPscenarioIdEnd1 = ""

    const val GuideCPscenarioIdEnd2 = ""

    //回到主页面场景
    const val CPscenarioIdHome = ""

    const val CPscenarioIdChangeTab = ""

    const val CPscenarioIdExit = ""

    //是否加载CP广告默认关闭
    @JvmField
    var isLoadCpAd = false

    const val GuideJLscenarioId1 = ""

    const val GuideJLscenarioId2 = ""

    const val GuideJLscenarioId3 = ""

    const val GuideJLscenarioId4 = ""

    const val GuideJLscenarioIdRed = ""


    @JvmField
    var moreDialogIsShow = false


    var is_motivationVideo = false

    /**
     * The placement keys are lowercase string tags, one per ad format.
     */
    const val KAIPING = "kaiping"
    const val QUANPING = "quanping"
    const val CHAPING = "chaping"
    const val JILIVOID = "jilivoid"
    const val XINGXINLIU = "xinxiliu"

    /**
     * The latency is stored as text and starts at "0", so a numeric use needs parsing first.
     */
    var networkLatency = "0"

    @JvmField
    var currentIsSettingFloatTime = 0L

    var is_adDelay = false

    var consumptionTimeCount = 0L

    var isReturnApp = true

    var continueWPAD = true

    var DEFAULT_APPSID = ""

    /**
     * This single mutable java.util.ArrayList is shared by every reader, so adding to it or
     * clearing it changes what all of them see, and it is not thread-safe.
     */
    var appInfosList = ArrayList<CALAppBean>()

    var is_curr_channel = "0"

    var showCallUp = true


    /**
     * The report types are the consecutive codes 0 to 3, in the order show, click, request and
     * request complete.
     */
    const val REPORT_TYPE_SHOW = 0x00    //展现
    const val REPORT_TYPE_CLICK = 0x01   //点击
    const val REPORT_TYPE_REQUEST = 0x02   //请求
    const val REPORT_TYPE_REQUEST_OK = 0x03   //请求完成

    //记录电池是否充电
    var plugged = 0

    //下载速度
    var upDownloadSpeed = 0f
    var endDownloadSpeed = 0f


    var is_show_ad = false

    const val INSTALL_FROM_APP = 1
    const val INSTALL_FROM_SPLASH = 2
    var DEVICE_OUT_NET_ID = "0.0.0.0"
    var DEVICE_OUT_NET_LOCATION = "0.0.0.0"

    var splashInfoShowMainCP = false

    var installShowActivityisShow = false

    var is_lockSwitch = false


    @JvmField
    var isOnStart = false


    //记录APP是否是前后台
    var isFront = false


    /**
     * The feed ad slot IDs are const Strings, so each use is inlined into the calling code at
     * compile time.
     */
    const val FEEDSIMPLE_ID_ONE       = "103143360"


    const val FEEDSIMPLE_ID_TWO        = "103143458"
    const val FEEDSIMPLE_ID_THREE      = "103143632"

    var isSuspendedBoolen = true
    const val GMSPAd_ID                = "103143918"
    const val GMSPAd_TWO_ID            = "103143916"


    //记录插件内部插屏广告ID
    const val GMCPAd_ID_IN             = "103143917"
    const val GMCPAd_TWO_ID_IN         = "103143264"
    const val GMCPAd_THREE_ID_IN       = "103143457"


    //内部激励视频
    const val GMRDAd_ID_IN            = "103143631"
    const val GMDDAd_TWO_ID            = "889956219"

    //内部激励视频 穿山甲
    const val GMDDAd_ID                 = "889956218"


    var isLogin: Boolean = false

    var searchType: Int = 1

    var userStatus = "0"

    var GetWebViewUserAgent = ""
    var myInstallReferrer = ""

    @JvmField
    var ldVideoId = ""

    @JvmField
    var ldVideoBZId = ""

    @JvmField
    var lsMusicId = ""

    var is_install = false

    //检测是充电还是放电
    var chargingStatus = -1

    //记录电池电量
    var batteryElectricity = -1

    //记录电池使用电压
    var batteryVolt = 0

    //记录电池使用温度
    var batteryTemperature = 0

    /**
     * Like the other battery fields, this starts at a neutral value and keeps it until code
     * elsewhere writes a reading.
     */
    var batteryRandMinutes = 0

    //记录电池电池类型
    var technology = ""

    /**
     * The ad chain and scene detail values are kept as strings and start at "0".
     */
    var adChainId = "0"

    //停止下载按钮控制状态
    var isStopBoolen = false
    var isStopped = false

    var sceneDetail = "0"

    //记录电池是否被卸载
    var isPowerUninstalled = false

    @JvmField
    var videoDownloadFilePath = ""


    var is_AppWidgetBean = false

    var is_ban_status = false


    //记录电池健康状态
    var battery_health = 2

    //视频下载任务
    @JvmField
    var videoCacheInfos: ArrayList<VideoTaskItem>? = ArrayList()

    /**
     * Each entry pairs an Android manifest permission string with the message shown when that
     * permission is denied. The read and write storage entries share one message, and the coarse
     * and fine location entries share another.
     */
    enum class PERMISSONURL(
        @JvmField val value: String,
        @JvmField val errorMsg: String
    ) {
        WRITE_EXTERNAL(
            Manifest.permission.WRITE_EXTERNAL_STORAGE,
            "你已拒绝存储权限，请在设置或安全中心里开启"
        ),
        READ_EXTERNAL(
            Manifest.permission.READ_EXTERNAL_STORAGE,
            "你已拒绝存储权限，请在设置或安全中心里开启"
        ),
        READ_PHONE(Manifest.permission.READ_PHONE_STATE, "你已拒绝获取手机设备信息权限，请在设置或安全中心里开启"),
        LOCATION(
            Manifest.permission.ACCESS_COARSE_LOCATION,
            "你已拒绝定位权限，请在设置或安全中心里开启"
        ),
        FINE_LOCATION(
            Manifest.permission.ACCESS_FINE_LOCATION,
            "你已拒绝定位权限，请在设置或安全中心里开启"
        ),
        CAMERA(Manifest.permission.CAMERA, "你已拒绝拍照权限，请在设置或安全中心里开启")

    }


    /**
     * This is a const Int of 20 that is inlined at compile time, so callers only see a new value
     * once they are recompiled.
     */
    const val PAGE_SIZE = 20


    /**
     * The Android ID and the risk information both start empty until runtime code fills them in.
     */
    @JvmField
    var Android_Id = ""

    @JvmField
    var riskInfo = ""

}
