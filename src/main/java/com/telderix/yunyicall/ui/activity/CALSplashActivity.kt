/*
 * Runs the launch screen: it reads stored user state or waits for a risk-check result, may show a
 * two-step consent dialog on first run, then drives a progress bar and an eight-count countdown
 * during which up to two splash ads are loaded and shown before CALMainActivity opens. Leaving the
 * screen can be triggered by the quick path (check flag set and ads off), by an ad's onClose, by
 * the 9-second adHandler timers, or by finishTime when no ad is pending, and each of these goes
 * through goMainActivity. Ad callbacks write the kpLoadIsSuccess pair, kpStart and isShowAD, and
 * each countdown tick reads them. EventBus delivers IpRiskEvent and ActiveEvent between the
 * registration in initStatus and onDestroy.
 */
package com.telderix.yunyicall.ui.activity

import android.animation.ObjectAnimator
import android.annotation.SuppressLint
import android.app.Dialog
import android.content.Context
import android.graphics.Color
import android.os.Build
import android.os.Bundle
import android.os.CountDownTimer
import android.os.Handler
import android.os.Looper
import android.text.SpannableString
import android.text.Spanned
import android.text.TextPaint
import android.text.TextUtils
import android.text.method.LinkMovementMethod
import android.text.style.ClickableSpan
import android.util.Log
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.view.Window
import android.webkit.WebView
import android.widget.TextView

import androidx.annotation.RequiresApi

import com.telderix.yunyicall.App
import com.telderix.yunyicall.AppConst
import com.telderix.yunyicall.R
import com.telderix.yunyicall.base.BaseActivity
import com.telderix.yunyicall.broadcastreceiver.InstallReceiver
import com.telderix.yunyicall.csj.GMSPAdUtils
import com.telderix.yunyicall.csj.GMSPTwoAdUtils
import com.telderix.yunyicall.databinding.ActivitySplashBinding
import com.telderix.yunyicall.event.ActiveEvent
import com.telderix.yunyicall.event.IpRiskEvent
import com.telderix.yunyicall.helper.PushHelper
import com.telderix.yunyicall.utils.CountDownTool
import com.telderix.yunyicall.utils.DeviceInfoUtil
import com.telderix.yunyicall.utils.GetHttpDataUtil
import com.telderix.yunyicall.utils.ICountDown
import com.telderix.yunyicall.utils.LzyUtils
import com.telderix.yunyicall.utils.UserInfoModel
import com.gyf.immersionbar.ImmersionBar
import com.umeng.commonsdk.utils.UMUtils
import com.yl.adsdk.YlLib

import io.reactivex.observers.DisposableObserver

import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

/**
 * CustomSplashScreen is the lint check that flags a hand-made splash activity; it is silenced for
 * this class.
 */
@SuppressLint("CustomSplashScreen")
class CALSplashActivity : BaseActivity() {


    var TAG: String = "SplashActivity"
    private var myProgress: Int = 0
    /**
     * Reset to 0 by initKaiPing, set to 1 by onLoadFinish, and set to 2 by onLoadFail or onClose;
     * onTick waits until this and kpLoadIsSuccess2 are both non-zero.
     */
    var kpLoadIsSuccess: Int = 0//开屏广告加载,0加载中,1加载成功,2加载失败
    /**
     * Same states as kpLoadIsSuccess; it is also set straight to 2 when the second ad is not
     * requested, so onTick never waits on it.
     */
    var kpLoadIsSuccess2: Int = 0//第二个开屏广告加载
    /**
     * Becomes true when an ad loads before showKaiPing runs or when an ad closes; finishTime
     * navigates only while it is still false.
     */
    var isShowAD = false//开屏广告开屏,
    /**
     * Set at the start of showKaiPing; it stops onTick from calling showKaiPing again and stops
     * later ad loads from setting isShowAD.
     */
    var kpStart: Boolean = false
    var isKPStart: Int = 0
    var kpIsShow: Boolean = false
    var isNormal: Boolean = false
    var isGread: Boolean = false
    var disposable: DisposableObserver<Any>? = null
    /**
     * Carries the delayed countdown start and the delayed navigation in goMainActivity; onDestroy
     * clears it.
     */
    var mHandler: Handler = Handler(Looper.getMainLooper())  //跳转刷新
    /**
     * Holds only the 9-second ad timers, so either ad's onClose can cancel them without touching
     * mHandler.
     */
    var adHandler: Handler = Handler(Looper.getMainLooper())
    /**
     * Created by startCountDownTool; stopped by goMainActivity, finishTime and onDestroy.
     */
    var countDownTool: ICountDown? = null
    var countDownTimerTwo: CountDownTimer? = null
    /**
     * Read from the launching intent, -1 when absent; the value 1 keeps the second ad from being
     * loaded or shown in every branch that checks it.
     */
    var position: Int = -1
    private lateinit var binding: ActivitySplashBinding

    /**
     * End point of the 2-second startup animation and the base that each countdown tick raises by
     * 3, so eight ticks take it from 76 to 100.
     */
    var progressIndex: Int = 76//默认跳转
    override fun getLayoutId(): Int {
        return R.layout.activity_splash
    }

    override fun initView(root: View, savedInstanceState: Bundle?) {
        binding = ActivitySplashBinding.bind(root)
        // Reset on every initView so a recreated activity starts the tick arithmetic from 76
        // again.
        progressIndex = 76
        if (null != intent) {
            position = intent.getIntExtra("position", -1);
            Log.e(TAG, "position=$position")
        }

        // 提前创建一次 WebView
        try {
            // The WebView is built and discarded at once; any exception is only printed so launch
            // goes on without it.
            WebView(this)
        } catch (e: java.lang.Exception) {
            e.printStackTrace()
        }

        try {
            // On any exception the user agent falls back to an empty string instead of aborting
            // startup.
            AppConst.GetWebViewUserAgent = DeviceInfoUtil.getWebViewUserAgent(this)
        } catch (e: java.lang.Exception) {
            AppConst.GetWebViewUserAgent = ""
        }
        // Stays hidden until showKaiPing actually displays an ad.
        binding.adContainerBlock.visibility = View.GONE
        Log.e(TAG, "1111")
        // Every progress animator below starts from 5, so setting 5 here lets them continue
        // without a jump.
        setProgressBar(5)
        // For a normal user the outcome arrives later as an IpRiskEvent, handled in
        // onMessageIpRiskEvent. Otherwise the flow continues here from stored state.
        if (LzyUtils.isNormalUser(this)) {
            GetHttpDataUtil.ipRisk()
        } else {
            // Path for a user who is not normal: state comes from UserInfoModel and no risk
            // request is sent.
            isNormal = false
            UserInfoModel.setIsNormal(false)
            val firstTime = UserInfoModel.getIsFirstTime()
            if (firstTime) {
                // First launch only opens the consent dialog; nothing else is started from
                // initView in this case.
                firstShowDialog()
            } else {
                // Without a stored djid the install is reported first and the rest of the flow
                // waits on the outcome handled in onMessageActiveEvent.
                if (TextUtils.isEmpty(UserInfoModel.getDjid())) {
                    callInstall()
                } else {
                    if (!TextUtils.isEmpty(UserInfoModel.getRiseId())) {
                        binding.myTvDjNumber1.setText(UserInfoModel.getRiseId())
                    }
                    AppConst.is_show_ad = UserInfoModel.getIsShowAd()
                    val isCheckFlag = UserInfoModel.getIsCheckFlag()
                    // Quick path: with the check flag set and ads off, the bar fills in 500 ms and
                    // the app moves on without a countdown or ads.
                    if (isCheckFlag && !AppConst.is_show_ad) {
                        val progressBar = ObjectAnimator.ofInt(binding.progressBarH, "progress", 5, 100)
                        progressBar.duration = 500
                        progressBar.start()
                        goMainActivity()
                        return
                    }
                    // The 2-second animation to 76 and the 2-second delayed countdown start line
                    // up, so ticking begins as the bar reaches 76.
                    val progressBar = ObjectAnimator.ofInt(binding.progressBarH, "progress", 5, progressIndex)
                    progressBar.duration = 2000
                    progressBar.start()
                    mHandler.postDelayed({
                        startCountDownTool()
                    }, 2000L)
                }
            }
        }
    }


    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onMessageIpRiskEvent(t: IpRiskEvent) {
        // A risk user follows the stored-state path of initView, but without the first-run dialog.
        if (t.isRiskUser) {
            isNormal = false
            UserInfoModel.setIsNormal(false)
            if (TextUtils.isEmpty(UserInfoModel.getDjid())) {
                callInstall()
            } else {
                if (!TextUtils.isEmpty(UserInfoModel.getRiseId())) {
                    binding.myTvDjNumber1.setText(UserInfoModel.getRiseId())
                }
                AppConst.is_show_ad = UserInfoModel.getIsShowAd()
                val isCheckFlag = UserInfoModel.getIsCheckFlag()
                if (isCheckFlag && !AppConst.is_show_ad) {
                    val progressBar = ObjectAnimator.ofInt(binding.progressBarH, "progress", 5, 100)
                    progressBar.duration = 500
                    progressBar.start()
                    goMainActivity()
                    return
                }
                val progressBar = ObjectAnimator.ofInt(binding.progressBarH, "progress", 5, progressIndex)
                progressBar.duration = 2000
                progressBar.start()
                mHandler.postDelayed({
                    startCountDownTool()
                }, 2000L)
            }
        } else {

            // A normal user on the first normal result runs the device-data setup; later results
            // take the stored-state path.
            isNormal = true
            val firstTime = UserInfoModel.getIsFirstNormal()
            if (firstTime) {
                Log.i("lzy", "getFirstTime");

                // Cleared before getHttpData so any later IpRiskEvent goes to the else branch.
                UserInfoModel.setIsFirstNormal(false)
                // getHttpData returns immediately unless UserInfoModel's first-time flag is still
                // set, so this may do nothing.
                getHttpData()
                UserInfoModel.setIsNormal(true)
            } else {
                if (TextUtils.isEmpty(UserInfoModel.getDjid())) {
                    callInstall()
                } else {
                    if (!TextUtils.isEmpty(UserInfoModel.getRiseId())) {
                        binding.myTvDjNumber1.setText(UserInfoModel.getRiseId())
                    }
                    AppConst.is_show_ad = UserInfoModel.getIsShowAd()
                    val isCheckFlag = UserInfoModel.getIsCheckFlag()
                    if (isCheckFlag && !AppConst.is_show_ad) {
                        val progressBar = ObjectAnimator.ofInt(binding.progressBarH, "progress", 5, 100)
                        progressBar.duration = 500
                        progressBar.start()
                        goMainActivity()
                        return
                    }
                    val progressBar = ObjectAnimator.ofInt(binding.progressBarH, "progress", 5, progressIndex)
                    progressBar.duration = 2000
                    progressBar.start()

                    mHandler.postDelayed({
                        startCountDownTool()
                    }, 2000L)
                }
            }
        }
    }

    override fun initStatus() {
        ImmersionBar.with(this).fullScreen(true).init()
        // Subscribed handlers receive IpRiskEvent and ActiveEvent only after this call; onDestroy
        // unregisters.
        EventBus.getDefault().register(this)
    }

    fun callInstall() {
        Log.d(TAG, "splash setInstall");
        // With an oaid already known, the install is reported directly. Otherwise
        // DeviceInfoUtil.init reads the device id first.
        if (!TextUtils.isEmpty(AppConst.oaid)) {
            GetHttpDataUtil.setInstall(this@CALSplashActivity, AppConst.INSTALL_FROM_SPLASH)
        } else {
            DeviceInfoUtil.init(this@CALSplashActivity, AppConst.INSTALL_FROM_SPLASH)
        }
    }

    override fun onResume() {
        super.onResume();
        if (isGread) {
            countDownTool?.resume()
        }
    }

    //加载
    fun initKaiPing() {
        // Re-read on each call because ActiveEvent and install handling may have changed the
        // stored flag since the countdown started.
        AppConst.is_show_ad = UserInfoModel.getIsShowAd()
        Log.e(TAG, "UserInfoModel.getIsCheckFlag():${UserInfoModel.getIsCheckFlag()}")
        // With the check flag set and ads off nothing is loaded and both load states keep their
        // values.
        if (UserInfoModel.getIsCheckFlag() && !AppConst.is_show_ad) {
        } else {
            kpIsShow = false
            // Both states are reset before loading so onTick waits for fresh results.
            kpLoadIsSuccess = 0//初次进入时初始化，记录是否已经点过加载了。0为未点过加载，1为已点击加载成功，2为加载失败；
            kpLoadIsSuccess2 = 0//0为初始化，1为加载成功，2为加载失败

            Log.d(TAG, "SplashOneActivity 加载开屏: ")
            // kpIsShow was just set to false, so the last argument passed below is true.
            GMSPAdUtils.init(object : GMSPAdUtils.GmSplashAdListener {
                override fun onLoadFinish() {
                    Log.d(TAG, "SplashOneActivity 展示开屏 kpLoadIsSuccess2:${kpLoadIsSuccess2},kpIsShow:${kpIsShow}")
                    // A load after showKaiPing has run is never shown, so finishTime still navigates.
                    if (!kpStart) isShowAD = true
                    // Marks the first ad ready; showKaiPing prefers it over the second.
                    kpLoadIsSuccess = 1
                }

                override fun onLoadFail() {
                    Log.d(TAG, "SplashOneActivity load 报错了 ")
                    kpLoadIsSuccess = 2
                }

                override fun onClose() {
                    // A closed first ad counts as done, so a later check of kpLoadIsSuccess will
                    // not show it again.
                    kpLoadIsSuccess = 2
                    isShowAD = true
                    Log.d(TAG, "SplashOneActivity load 开屏结束 kpLoadIsSuccess2： ${kpLoadIsSuccess2}")
                    Log.d(TAG, "SplashOneActivity adHandler 销毁动作 ")
                    // Cancels the 9-second timer posted by showKaiPing so the handoff does not run
                    // a second time.
                    adHandler.removeCallbacksAndMessages(null)
                    // After the first ad closes, the second is shown directly when ads are allowed
                    // and position is not 1; otherwise the app moves on.
                    if (AppConst.is_show_ad && position != 1) {
                        binding.splashAdContainer.visibility = View.VISIBLE
                        GMSPTwoAdUtils.showSplash(binding.splashAdContainer)
                    } else {
                        goMainActivity()
                    }

                }
            }, this@CALSplashActivity, !kpIsShow)
            App.initCp()
            // The second ad is only requested when ads are allowed and the screen was not opened
            // with position 1.
            if (AppConst.is_show_ad && position != 1) {
                // Reset before the second load starts.
                AppConst.isStopped = false
                Log.d(TAG, "SplashTwoActivity 加载开屏: ")
                GMSPTwoAdUtils.init(object : GMSPTwoAdUtils.GmSplashAdListener {
                    override fun onLoadFinish() {
                        Log.d(TAG, "SplashTwoActivity 展示开屏:kpLoadIsSuccess:${kpLoadIsSuccess},kpIsShow:${kpIsShow}")
                        if (!kpStart) isShowAD = true
                        kpLoadIsSuccess2 = 1
                    }

                    override fun onLoadFail() {
                        Log.d(TAG, "SplashTwoActivity load 报错了 ")
                        kpLoadIsSuccess2 = 2
                    }

                    override fun onClose() {
                        isShowAD = true
                        kpLoadIsSuccess2 = 2
                        Log.d(TAG, "SplashTwoActivity load 开屏结束 ")
                        Log.d(TAG, "SplashTwoActivity adHandler 销毁动作 ")
                        // Cancels any pending 9-second timer so navigation happens once, from
                        // here.
                        adHandler.removeCallbacksAndMessages(null)
                        goMainActivity()

                    }
                }, this@CALSplashActivity, !kpIsShow)
            } else {
                // Marking the second ad failed lets onTick proceed as soon as the first ad's load
                // resolves.
                kpLoadIsSuccess2 = 2

            }
        }

    }

    fun showKaiPing() {
        // Set first so onTick cannot re-enter this method and late loads cannot set isShowAD.
        kpStart = true
        AppConst.is_show_ad = UserInfoModel.getIsShowAd()
        // Same quick-path check as elsewhere; when it holds, no ad is shown and navigation starts
        // at once.
        if (UserInfoModel.getIsCheckFlag() && !AppConst.is_show_ad) {
            goMainActivity()
        } else {
            Log.e(TAG, "当前开屏kpLoadIsSuccess：$kpLoadIsSuccess,kpLoadIsSuccess2:${kpLoadIsSuccess2}")
            // The first ad wins when loaded; the second is only tried after its 9-second window.
            if (kpLoadIsSuccess == 1) {
                binding.adContainerBlock.visibility = View.VISIBLE
                GMSPAdUtils.showSplash(binding.splashAdContainer)
                Log.e(TAG, "广告1计时开始----------------")
                // Caps the first ad at 9 seconds; the first ad's onClose cancels this timer if it
                // fires first.
                adHandler.postDelayed({
                    Log.e(TAG, "广告1计时销毁----------------")
                    if (AppConst.is_show_ad){
                        // After the first ad times out, the second ad gets its own 9-second window
                        // when loaded and allowed; otherwise the app moves on.
                        if (kpLoadIsSuccess2 == 1 && position != 1) {
                            GMSPTwoAdUtils.showSplash(binding.splashAdContainer)
                            Log.e(TAG, "广告2计时开始----------------")
                            adHandler.postDelayed({
                                Log.e(TAG, "广告2计时销毁----------------")
                                goMainActivity()
                            }, 9000L)
                        } else {
                            goMainActivity()
                        }
                    }else{
                        goMainActivity()
                    }
                }, 9000L)
            } else if (kpLoadIsSuccess2 == 1 && position != 1) {
                binding.adContainerBlock.visibility = View.VISIBLE
                GMSPTwoAdUtils.showSplash(binding.splashAdContainer)
                Log.e(TAG, "广告2计时开始----------------")
                adHandler.postDelayed({
                    Log.e(TAG, "广告2计时销毁----------------")
                    goMainActivity()
                }, 9000L)
            }
        }
    }


    /**
     * Sets the value directly, cancelling nothing; a running ObjectAnimator on the same bar can
     * still overwrite it.
     */
    fun setProgressBar(mProgress: Int) {
        binding.progressBarH.progress = mProgress
    }

    /**
     * finishAndRemoveTask exists from API level 21, hence the annotation.
     */
    @RequiresApi(Build.VERSION_CODES.LOLLIPOP)
    fun goMainActivity() {
        Log.e(TAG, "goMainActivity")
        AppConst.splashInfoShowMainCP = true
        // Stopping the countdown keeps later ticks from calling showKaiPing or finishTime after
        // navigation has begun.
        countDownTool?.stop()
        // The 500 ms delay lets the 500 ms progress animation started on the quick paths reach 100
        // before the screen changes.
        mHandler.postDelayed({
            CALMainActivity.forward(this@CALSplashActivity)
            // Finishing and removing the task means back from the main screen does not return to
            // this splash.
            finishAndRemoveTask()
        }, 500L)
    }

    /*
    * 开屏倒计时时间
    * */

    fun startCountDownTool() {
        // Checked again because the stored flags may have changed during the 2-second delay.
        AppConst.is_show_ad = UserInfoModel.getIsShowAd()
        val isCheckFlag = UserInfoModel.getIsCheckFlag()
        if (isCheckFlag && !AppConst.is_show_ad) {
            setProgressBar(100)
            goMainActivity()
        } else {
            // Counts from 8; each tick drives ad loading, ad display and the progress bar.
            countDownTool = object : CountDownTool(8) {
                override fun onTick(time: Long) {
                    progressIndex += 3
                    Log.e(TAG, "倒计时：$time")
                    if (!UserInfoModel.getIsCheckFlag() || AppConst.is_show_ad) {
                        // At time 7 the ads start loading, once per countdown.
                        if (time == 7L) {
                            initKaiPing()
                        }
                    }
                    if (!kpStart) {
                        // From time 6 on the ads may be shown, at most once, since showKaiPing
                        // sets kpStart.
                        if (time <= 8 - 2) {
                            if (!UserInfoModel.getIsCheckFlag() || AppConst.is_show_ad) {
                                // Shows as soon as both loads have resolved, success or failure.
                                // Example: the first ad loads between ticks 6 and 5 and the second
                                // is not requested, so showKaiPing runs on tick 5.
                                if (kpLoadIsSuccess != 0 && kpLoadIsSuccess2 != 0) {
                                    showKaiPing()
                                } else if (time == 1L) {
                                    // At time 1 showKaiPing runs even if a load is still pending,
                                    // which ends the wait.
                                    showKaiPing()
                                }
                            }
                        }
                    }
                    // Applied after the increment, so the bar follows progressIndex on every tick.
                    setProgressBar(progressIndex)
                }

                // Navigates only when no ad has loaded before showKaiPing, nor closed. Otherwise the ad
                // callbacks or the adHandler timers are responsible for leaving the splash.
                override fun finishTime() {
                    if (!isShowAD) {
                        setProgressBar(100)
                        goMainActivity()
                    }
                    // Stopped after finishing so the tool does nothing more.
                    countDownTool?.stop()
                }

            }
            countDownTool!!.start()
        }
    }

    fun firstShowDialog() {
        // First consent dialog; accepting continues setup, declining opens a second, stricter
        // dialog.
        val dialog = Dialog(this@CALSplashActivity, R.style.MyDialog)
        //*按返回键和dialog外的屏幕时dialog不可消失*//*
        dialog.setCancelable(false)
        dialog.setCanceledOnTouchOutside(false)
        dialog.setContentView(R.layout.qnwl_uily_dialog_first_install_permission_splash)
        updateTextColor(dialog)
        val window: Window? = dialog.window
        if (window != null) {
            // Full width and anchored to the bottom of the screen.
            window.setLayout(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT
            )
            window.setGravity(Gravity.BOTTOM)
        }
        val tvTitle: TextView = dialog.findViewById<TextView>(R.id.ref_title)

        // The clickable span runs from index 4 to the end, which covers the app name appended
        // after the four-character prefix.
        val text = "欢迎使用" + getString(R.string.app_name)
        val span = SpannableString(text)
        span.setSpan(
            AgreementClickableSpan(
                this@CALSplashActivity,
                AgreementClickableSpan.SPAN_TYPE_USER_SERVICE_AGREEMENT
            ),
            4,
            span.length,
            Spanned.SPAN_EXCLUSIVE_EXCLUSIVE
        )
        tvTitle.text = span
        // Declining the first dialog does not quit; it shows firstShowDialogTwo, which dismisses
        // this one.
        dialog.findViewById<TextView>(R.id.htl).setOnClickListener(){
            firstShowDialogTwo(dialog)
        }
        // Accepting runs getHttpData, which only does work while the first-time flag is still set.
        dialog.findViewById<View>(R.id.y1u).setOnClickListener(){
            dialog.cancel()
            getHttpData()
        }
        // Showing a dialog on a finishing activity can fail with a bad window token, so it is
        // skipped then.
        if (!isFinishing) {
            dialog.show()
        }
    }
    fun firstShowDialogTwo(dialog1: Dialog) {
        // The first dialog is dismissed before the second is built, so only one is on screen.
        dialog1.dismiss()
        val dialog = Dialog(this@CALSplashActivity, R.style.MyDialog)
        //*按返回键和dialog外的屏幕时dialog不可消失*//*
        dialog.setCancelable(false)
        dialog.setCanceledOnTouchOutside(false)
        dialog.setContentView(R.layout.qnwl_uily_dialog_first_install_permission_splash_two)
        updateTextColorTwo(dialog)
        val window: Window? = dialog.window
        if (window != null) {
            window.setLayout(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT
            )
            window.setGravity(Gravity.BOTTOM)
        }
        dialog.findViewById<TextView>(R.id.htl).setOnClickListener(){
            // Declining again ends the app's own process.
            android.os.Process.killProcess(android.os.Process.myPid());//系统结束掉进程
        }
        dialog.findViewById<View>(R.id.y1u).setOnClickListener(){
            // Accepting here follows the same path as in the first dialog.
            dialog.cancel()
            getHttpData()
        }
        if (!isFinishing) {
            dialog.show()
        }
    }

    /**
     * Span that opens CALWebViewActivity with a fixed agreement page and a localized title chosen
     * by spanType.
     */
    class AgreementClickableSpan(
        private val context: Context,
        private val spanType: String
    ) : ClickableSpan() {
        override fun onClick(view: View) {
            // Any spanType other than the two constants is ignored on click.
            when (spanType) {
                SPAN_TYPE_USER_SERVICE_AGREEMENT -> {
                    val title: String = context.getString(R.string.user_agreement)
                    CALWebViewActivity.forward(
                        context,
                        "https://app.example/protocol/mould/agreement/9d8a0cd4-5303-4d0a-83bf-890e8eaa8017.html",
                        title
                    )
                }
                SPAN_TYPE_PRIVACY_POLICY_AGREEMENT -> {
                    val title: String = context.getString(R.string.privacy_policy)
                    CALWebViewActivity.forward(
                        context,
                        "https://app.example/protocol/mould/privacy/0343af70-20c3-4060-9fa5-f3c60dce8d45.html",
                        title
                    )
                }
                else -> {
                }
            }
        }

        override fun updateDrawState(ds: TextPaint) {
            // The base call applies the link colour and underline; the colour is then replaced so
            // the text keeps R.color.ex.
            super.updateDrawState(ds)
            //去除点击文字颜色改变
            ds.color = context.resources.getColor(R.color.ex)
        }

        companion object {
            const val SPAN_TYPE_USER_SERVICE_AGREEMENT = "UserServiceAgreement"
            const val SPAN_TYPE_PRIVACY_POLICY_AGREEMENT = "PrivacyPolicyAgreement"
        }
    }

    /**
     * Spans are placed at fixed character offsets; if R.string.ra12 or R.string.ra11 changes, the
     * offsets must move with it, and an end past the text length makes setSpan throw
     * IndexOutOfBoundsException.
     */
    fun updateTextColorTwo(dialog: Dialog) {
        val tvContent: TextView = dialog.findViewById<TextView>(R.id.cxv)

        val text: String = getString(R.string.ra12)
        val span = SpannableString(text)
        // Characters 4 to 11 (end exclusive) open the user agreement.
        span.setSpan(
            AgreementClickableSpan(
                this@CALSplashActivity,
                AgreementClickableSpan.SPAN_TYPE_USER_SERVICE_AGREEMENT
            ),
            4,
            12,
            Spanned.SPAN_EXCLUSIVE_EXCLUSIVE
        )
        // Characters 13 to 18 open the privacy policy.
        span.setSpan(
            AgreementClickableSpan(
                this@CALSplashActivity,
                AgreementClickableSpan.SPAN_TYPE_PRIVACY_POLICY_AGREEMENT
            ),
            13,
            19,
            Spanned.SPAN_EXCLUSIVE_EXCLUSIVE
        )
        tvContent.text = span
        tvContent.highlightColor = Color.TRANSPARENT //设置点击后的颜色为透明
        // A ClickableSpan receives taps only when the TextView uses LinkMovementMethod.
        tvContent.movementMethod = LinkMovementMethod.getInstance() //开始响应点击事件
        val tvContent1 = dialog.findViewById<TextView>(R.id.nq7)

        val text1: String = getString(R.string.ra11)
        val span1 = SpannableString(text1)

        // In the second text the same two links sit at 6 to 13 and 15 to 20.
        span1.setSpan(
            AgreementClickableSpan(
                this@CALSplashActivity,
                AgreementClickableSpan.SPAN_TYPE_USER_SERVICE_AGREEMENT
            ),
            6,
            14,
            Spanned.SPAN_EXCLUSIVE_EXCLUSIVE
        )
        span1.setSpan(
            AgreementClickableSpan(
                this@CALSplashActivity,
                AgreementClickableSpan.SPAN_TYPE_PRIVACY_POLICY_AGREEMENT
            ),
            15,
            21,
            Spanned.SPAN_EXCLUSIVE_EXCLUSIVE
        )
        tvContent1.text = span1
        tvContent1.highlightColor = Color.TRANSPARENT //设置点击后的颜色为透明
        tvContent1.movementMethod = LinkMovementMethod.getInstance() //开始响应点击事件
    }

    /**
     * Same fixed-offset rule as updateTextColorTwo, applied to R.string.d0 in the first dialog.
     */
    fun updateTextColor(dialog: Dialog) {
        val tvContent: TextView = dialog.findViewById<TextView>(R.id.qbi)

        val text: String = getString(R.string.d0)
        val span = SpannableString(text)
        // Characters 10 to 17 open the user agreement and 19 to 24 the privacy policy.
        span.setSpan(
            AgreementClickableSpan(
                this@CALSplashActivity,
                AgreementClickableSpan.SPAN_TYPE_USER_SERVICE_AGREEMENT
            ),
            10,
            18,
            Spanned.SPAN_EXCLUSIVE_EXCLUSIVE
        )
        span.setSpan(
            AgreementClickableSpan(
                this@CALSplashActivity,
                AgreementClickableSpan.SPAN_TYPE_PRIVACY_POLICY_AGREEMENT
            ),
            19,
            25,
            Spanned.SPAN_EXCLUSIVE_EXCLUSIVE
        )
        tvContent.text = span
        tvContent.highlightColor = Color.TRANSPARENT //设置点击后的颜色为透明
        tvContent.movementMethod = LinkMovementMethod.getInstance() //开始响应点击事件
    }

    fun getHttpData() {
        // Guard so the setup runs at most once, whichever dialog button or event calls it first.
        if (!UserInfoModel.getIsFirstTime()) {
            return
        }
        // Cleared before the work starts so a second call during the 1.5-second delay returns
        // immediately.
        UserInfoModel.setIsFirstTime(false);

        AppConst.Android_Id =
            DeviceInfoUtil.getAndroidId(App.instance)
        // Stored in AppConst for use elsewhere.
        val riskInfo = YlLib.getRiskInfo(this)
        AppConst.riskInfo = riskInfo
        GetHttpDataUtil.getOutNetIP()
        InstallReceiver.init(App.instance.applicationContext)
        // The no-argument Handler binds to the calling thread's Looper, the main thread here;
        // DeviceInfoUtil.init runs 1.5 seconds later.
        Handler().postDelayed(
            {
                DeviceInfoUtil.init(
                    this
                )
            },
            1500
        )
    }

    fun initUmeng() {
        if (UMUtils.isMainProgress(this)) {
            //主进程中在子线程初始化
            Thread(
                Runnable { PushHelper.init(applicationContext) }).start()
        } else {
            PushHelper.init(applicationContext)
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onMessageActiveEvent(activeBean: ActiveEvent) {
        if (activeBean.isActive) {
            // On success the refresh panel is hidden and the progress bar returns.
            binding.clRefresh.visibility = View.GONE
            binding.progressBarH.visibility = View.VISIBLE
            val isShowAd = UserInfoModel.getIsShowAd()
            // Quick path: no ads and check flag set, so the bar fills in 500 ms and the app moves
            // on.
            if (!isShowAd && UserInfoModel.getIsCheckFlag()) {
                val progressBar = ObjectAnimator.ofInt(binding.progressBarH, "progress", 5, 100)
                progressBar.duration = 500
                progressBar.start()
                goMainActivity()
            } else {
                // Skipped when the stored white-list state is "2".
                if (!UserInfoModel.getIsWhiteListState().equals("2")) {
                    App.initSplashAdOrYM()
                }
                // Same 2-second animation and delayed countdown as in initView.
                val progressBar = ObjectAnimator.ofInt(binding.progressBarH, "progress", 5, progressIndex)
                progressBar.duration = 2000
                progressBar.start()
                mHandler.postDelayed({
                    startCountDownTool()
                }, 2000L)
            }
            // The rise id is shown on both success paths when one is stored.
            if (!TextUtils.isEmpty(UserInfoModel.getRiseId())) {
                binding.myTvDjNumber1.setText(UserInfoModel.getRiseId())
            }
        } else {
            // A failed activation from the splash shows a refresh button for a manual retry. One
            // from the app retries at once. Any other source does nothing.
            if (activeBean.source == AppConst.INSTALL_FROM_SPLASH) {
                binding.clRefresh.visibility = View.VISIBLE
                binding.progressBarH.visibility = View.GONE
                // Replaces any earlier listener, so repeated failures never stack retries.
                binding.tvRefresh.setOnClickListener {
                    binding.clRefresh.visibility = View.GONE
                    // The 300 ms pause hides the panel before the progress bar returns and the
                    // install is retried.
                    Handler(Looper.getMainLooper()).postDelayed({
                        binding.progressBarH.visibility = View.VISIBLE
                        callInstall()
                    }, 300)
                }
            } else if (activeBean.source == AppConst.INSTALL_FROM_APP) {
                callInstall()
            }
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        // Pairs with the register call in initStatus so no event reaches a destroyed activity.
        EventBus.getDefault().unregister(this)
        countDownTool?.stop()
        // Clearing both handlers drops pending ad timers, the countdown start and delayed
        // navigation.
        adHandler.removeCallbacksAndMessages(null)
        mHandler.removeCallbacksAndMessages(null)
    }
}
