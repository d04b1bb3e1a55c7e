/*
 * Each field is a SharedPreferencesDelegate with its own key and default, and the public get and
 * set pairs only read and write those fields. Nothing is cached in memory: every call goes back to
 * the preferences, so a value set anywhere in the process is seen at once. The values depend on
 * App.instance, so none of them may be used before App.onCreate has run.
 */
package com.telderix.yunyicall.utils

import com.telderix.yunyicall.App

/**
 * The user's state, kept across starts.
 */
object UserInfoModel {

    /**
     * The context is taken from App.instance only when a value is read or written, so creating
     * this object doesn't touch it.
     */
    private fun <T> saved(default: T, key: String) = SharedPreferencesDelegate({ App.instance }, default, key)

    /**
     * The key strings are the names stored on the device, so changing any of them loses the value
     * saved under the old name.
     */
    private var firstTime by saved(true, "IsFirstTime")
    private var firstNormal by saved(true, "IsFirstNormal")
    private var firstTimeTwo by saved(true, "IsFirstTimeTwo")
    private var normal by saved(false, "IsNorma")
    private var savedDjid by saved("", "Djid")
    private var savedRiseId by saved("", "RiseId")
    private var showAd by saved(false, "IsShowAd")
    private var checkFlag by saved(false, "IsCheckFlag")
    private var whiteListState by saved("", "IsWhiteListState")
    private var savedLdVideoUrl by saved("", "LdVideoUrl")

    fun getIsFirstTime() = firstTime
    fun setIsFirstTime(value: Boolean) { firstTime = value }
    fun getIsFirstNormal() = firstNormal
    fun setIsFirstNormal(value: Boolean) { firstNormal = value }
    fun getIsFirstTimeTwo() = firstTimeTwo
    fun setIsFirstTimeTwo(value: Boolean) { firstTimeTwo = value }
    fun getIsNormal() = normal
    fun setIsNormal(value: Boolean) { normal = value }
    fun getDjid() = savedDjid
    fun setDjid(value: String) { savedDjid = value }

    /** The user's number, shown on the splash and the main screen. */
    fun getRiseId() = savedRiseId
    fun setRiseId(value: String) { savedRiseId = value }
    fun getIsShowAd() = showAd
    fun setIsShowAd(value: Boolean) { showAd = value }
    fun getIsCheckFlag() = checkFlag
    fun setIsCheckFlag(value: Boolean) { checkFlag = value }
    fun getIsWhiteListState() = whiteListState
    fun setIsWhiteListState(value: String) { whiteListState = value }
    /**
     * Read-only here: this object has no setter for the video URL.
     */
    fun getLdVideoUrl() = savedLdVideoUrl
}
