/*
 * Hosts the app's four-tab home screen and drives interstitial ads, first-run agreement dialogs,
 * an exit popup and a floating call-video window around it. initView links a ViewPager2 of four
 * fragments to a bottom navigation bar in both directions, and page changes post refresh events
 * and request an ad from one of three helpers, but only once onResume's 800 ms delay has set
 * isShowTabCp. For a normal first-time user with ads on, a third-helper ad is shown first, and
 * whichever way it ends, a two-stage agreement dialog opens; accepting it clears the first-time
 * flag and may start the showTwoAdCp chain. With ads on, the back key opens an exit popup whose
 * buttons show a cached interstitial, and after the cancel button the task is moved to the
 * background. EventBus events handled on the main thread show an ad for VIP events or show and
 * hide a FloatingX window.
 */
package com.telderix.yunyicall.ui.activity

import android.annotation.SuppressLint
import android.app.Dialog
import android.content.Context
import android.content.Intent
import android.graphics.Color
import android.os.Bundle
import android.os.Handler
import android.os.Process
import android.text.SpannableString
import android.text.Spanned
import android.text.TextPaint
import android.text.TextUtils
import android.text.method.LinkMovementMethod
import android.text.style.ClickableSpan
import android.util.Log
import android.view.Gravity
import android.view.KeyEvent
import android.view.View
import android.view.ViewGroup
import android.widget.TextView

import androidx.activity.viewModels
import androidx.fragment.app.Fragment
import androidx.viewpager2.adapter.FragmentStateAdapter
import androidx.viewpager2.widget.ViewPager2

import com.telderix.yunyicall.AppConst
import com.telderix.yunyicall.R
import com.telderix.yunyicall.base.BaseActivity
import com.telderix.yunyicall.csj.GMCPAdUtils
import com.telderix.yunyicall.csj.GMCPTHREEAdUtils
import com.telderix.yunyicall.csj.GMCPTWOAdUtils
import com.telderix.yunyicall.databinding.ActivityMainBinding
import com.telderix.yunyicall.event.HomeFreshEvent
import com.telderix.yunyicall.event.LDPopEvent
import com.telderix.yunyicall.event.LoadSimpleEvent
import com.telderix.yunyicall.event.StopMusicEvent
import com.telderix.yunyicall.event.VipEvent
import com.telderix.yunyicall.ext.coroutine.launch
import com.telderix.yunyicall.floatx.FxSystemSimple
import com.telderix.yunyicall.popup.ExitDialogPopup
import com.telderix.yunyicall.ui.fragment.MainBZFragment
import com.telderix.yunyicall.ui.fragment.MainFragment
import com.telderix.yunyicall.ui.fragment.MainRingFragment
import com.telderix.yunyicall.ui.fragment.MineFragment
import com.telderix.yunyicall.ui.viewmodel.MainViewModel
import com.telderix.yunyicall.utils.SharedPreferencesDelegate
import com.telderix.yunyicall.utils.UserInfoModel
import com.google.android.material.bottomnavigation.LabelVisibilityMode
import com.hjq.permissions.Permission
import com.hjq.permissions.XXPermissions
import com.lxj.xpopup.XPopup
import com.lxj.xpopup.core.BasePopupView
import com.petterp.floatingx.FloatingX

import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

/**
 * desc : 首页
 */

class CALMainActivity : BaseActivity() {
    /**
     * Log tag for every Log.e call in this class except the answered-call message in
     * onMessagePopLD.
     */
    var TAG = "ad_log"

    /**
     * viewModels() scopes this MainViewModel to the activity, so it survives configuration
     * changes; initView observes its ringTab LiveData.
     */
    val mainViewModel: MainViewModel by viewModels()

    /**
     * Assigned at the start of initView from the inflated root view; reading it earlier throws
     * UninitializedPropertyAccessException.
     */
    lateinit var binding: ActivityMainBinding

    /**
     * Read and written through SharedPreferencesDelegate under key IS_AGREE, defaulting to false;
     * the lambda supplies this activity as the context for the preferences.
     */
    var isAgree by SharedPreferencesDelegate({ this }, false, "IS_AGREE")//是否同意了协议和权限

    override fun getLayoutId(): Int = R.layout.activity_main

    /**
     * Runs with the view inflated from getLayoutId; it binds views, registers for EventBus, builds
     * the pager and, under the ad conditions below, starts the first-install ad and dialog flow.
     */
    override fun initView(view: View, savedInstanceState: Bundle?) {
        binding = ActivityMainBinding.bind(view)
        // EventBus throws if the same subscriber registers twice, so registration is guarded;
        // onDestroy undoes it with the matching check.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this)
        }
        binding.bottomNavigation.labelVisibilityMode = LabelVisibilityMode.LABEL_VISIBILITY_LABELED


        // Any emission of ringTab, whatever its value, smooth-scrolls the pager back to page 0.
        mainViewModel.ringTab.observe(this) {
            binding.mainPager.setCurrentItem(0, true)
        }

        // The rise id is shown only when non-empty; otherwise the text from the layout stays.
        if (!TextUtils.isEmpty(UserInfoModel.getRiseId())) {
            binding.myTvDjNumber.text = UserInfoModel.getRiseId()
        }

        try {
            launch {
                // A null tint list makes the navigation icons draw in their own colours instead of
                // a tinted selector.
                binding.bottomNavigation.setItemIconTintList(null)

                // Each fragment is built once here and handed out by createFragment; list order
                // fixes the pages, so index 0..3 must stay aligned with menu items test_1..test_4
                // in both mappings below.
                val fragments = listOf(
                    MainFragment(),
                    MainRingFragment(),
                    MainBZFragment(), MineFragment()
                )
                binding.mainPager.adapter = object : FragmentStateAdapter(this@CALMainActivity) {
                    override fun getItemCount(): Int {
                        return fragments.size
                    }

                    override fun createFragment(position: Int): Fragment {
                        return fragments[position]
                    }
                }
                // -1 is ViewPager2's OFFSCREEN_PAGE_LIMIT_DEFAULT, leaving retention of off-screen
                // pages to the underlying RecyclerView.
                binding.mainPager.offscreenPageLimit = -1
                // Swiping is disabled, so pages change only through the bottom navigation or
                // setCurrentItem calls such as the ringTab observer.
                binding.mainPager.isUserInputEnabled = false
                //监听
                binding.mainPager.registerOnPageChangeCallback(object :
                    ViewPager2.OnPageChangeCallback() {
                    @SuppressLint("LogNotTimber", "SetTextI18n")
                    override fun onPageSelected(position: Int) {
                        super.onPageSelected(position)
                        // Keeps the bar in step with programmatic page changes; setting
                        // selectedItemId also invokes the item-selected listener below, which
                        // calls setCurrentItem with the same position.
                        binding.bottomNavigation.selectedItemId = when (position) {
                            0 -> R.id.test_1
                            1 -> R.id.test_2
                            2 -> R.id.test_3
                            3 -> R.id.test_4
                            else -> R.id.test_1
                        }
                        Log.e(
                            TAG,
                            "tab 选项 position:$position,isShowTabCp:$isShowTabCp,AppConst.is_show_ad:${AppConst.is_show_ad}"
                        )
                        // Both conditions must hold before any event is posted or ad requested, so
                        // page selections in the first 800 ms after a resume do nothing beyond
                        // syncing the bar.
                        if (AppConst.is_show_ad && isShowTabCp) {
                            when (position) {
                                // Page 0 raises AppConst.freshData and posts HomeFreshEvent(1)
                                // before asking the first ad helper for an interstitial.
                                0 -> {
                                    AppConst.freshData = true
                                    Log.e(TAG, "HomeFreshEvent ----")
                                    EventBus.getDefault().post(HomeFreshEvent(1))
                                    showTabCp()
                                }

                                1 -> {
                                    showTab2Cp()
                                }

                                // Page 2 posts HomeFreshEvent(2) and uses the third ad helper.
                                2 -> {//插屏广告
                                    AppConst.freshData = true
                                    Log.e(TAG, "HomeFreshEvent 2 ----")
                                    EventBus.getDefault().post(HomeFreshEvent(2))
                                    showTab3Cp()
                                }

                                // Page 3 posts LoadSimpleEvent(4) rather than a HomeFreshEvent,
                                // and also uses the third ad helper.
                                3 -> {//插屏广告
                                    AppConst.freshData = true
                                    Log.e(TAG, "HomeFreshEvent 2 ----")
                                    EventBus.getDefault().post(LoadSimpleEvent(4))
                                    showTab3Cp()
                                }

                                else -> {
                                    showTabCp()
                                }

                            }
                        }
                    }
                })
                // Maps a tapped item to its page, falling back to page 0 for unknown ids, and
                // jumps without animation; returning true marks the item as selected.
                binding.bottomNavigation.setOnItemSelectedListener {
                    val position = when (it.itemId) {
                        R.id.test_1 -> 0
                        R.id.test_2 -> 1
                        R.id.test_3 -> 2
                        R.id.test_4 -> 3
                        else -> 0
                    }
                    binding.mainPager.setCurrentItem(position, false)
                    true
                }

            }
        } catch (e: Exception) {
            e.printStackTrace()
        }




        // The first-install flow needs ads enabled, a normal user and the first-time flag. Trace:
        // the ad loads, onSuccess shows it, closing it calls showVideoClosed, and firstShowDialog
        // opens; a load error or show error opens the dialog directly, so the dialog follows every
        // outcome except an ad that never reports back.
        if (AppConst.is_show_ad) {
            if (UserInfoModel.getIsNormal()) {
                val isFirstTimeTwo = UserInfoModel.getIsFirstTimeTwo()
                if (isFirstTimeTwo) {
                    GMCPTHREEAdUtils.init(this, object : GMCPTHREEAdUtils.GirdMenuStateListener {
                        override fun onError() {
                            firstShowDialog()
                        }

                        override fun onSuccess() {

                            GMCPTHREEAdUtils.showInterstitialFullAd(
                                this@CALMainActivity
                            )
                        }

                        override fun showVideoClosed(type: Int) {
                            firstShowDialog()
                        }

                        override fun onShowError(type: Int) {
                            firstShowDialog()
                        }
                    })
                    // Loading starts only after init has registered the listener above, so the
                    // load result reaches those callbacks.
                    GMCPTHREEAdUtils.initPreloading("")
                }
            }
        }
    }

    /**
     * Bottom-anchored dialog that cannot be dismissed by back or outside touch. Disagree (htl)
     * swaps it for the second dialog; agree (y1u) closes it, clears the first-time flag, and if
     * the splash left splashInfoShowMainCP pending, consumes that flag and calls showTwoAdCp.
     */
    fun firstShowDialog() {
        val dialogOne = Dialog(this, R.style.MyDialog)
        dialogOne.setCancelable(false)
        dialogOne.setCanceledOnTouchOutside(false)
        dialogOne.setContentView(R.layout.qnwl_uily_dialog_first_install_permission_splash)
        updateTextColor(dialogOne)
        val window = dialogOne.window
        if (null != window) {
            window.setLayout(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT
            )
            window.setGravity(Gravity.BOTTOM)
        }
        val tvRef: TextView = dialogOne.findViewById(R.id.ref_title)
        // The span starts at index 4, after the four-character greeting prefix, so it covers
        // exactly the app name.
        val builder = SpannableString("欢迎使用" + getString(R.string.app_name))
        builder.setSpan(
            AgreementClickableSpan(
                this,
                AgreementClickableSpan.SPAN_TYPE_USER_SERVICE_AGREEMENT
            ), 4, builder.length, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE
        )
        tvRef.text = builder
        val tvDisagree: TextView = dialogOne.findViewById(R.id.htl)
        tvDisagree.setOnClickListener {
            firstShowDialogTwo(dialogOne)
        }
        dialogOne.findViewById<View>(R.id.y1u).setOnClickListener {
            dialogOne.cancel()
            // Clearing the flag skips initView's first-install branch on later launches and lets
            // onResume's ad condition pass for this user.
            UserInfoModel.setIsFirstTimeTwo(false)
            if (AppConst.splashInfoShowMainCP) {
                AppConst.splashInfoShowMainCP = false
                showTwoAdCp()
            }
        }
        // Showing a dialog on a finishing activity can fail because its window is going away, so
        // the dialog is shown only while the activity is alive.
        if (!isFinishing) {
            dialogOne.show()
        }
    }

    /**
     * Second-chance dialog shown after the first one is declined; its agree button follows the
     * same path as the first dialog, while disagree ends the process.
     */
    fun firstShowDialogTwo(dialogOne: Dialog) {
        dialogOne.dismiss()
        val dialog = Dialog(this, R.style.MyDialog)
        dialog.setCancelable(false)
        dialog.setCanceledOnTouchOutside(false)
        dialog.setContentView(R.layout.qnwl_uily_dialog_first_install_permission_splash_two)
        updateTextColorTwo(dialog)
        val window = dialog.window
        if (null != window) {
            window.setLayout(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT
            )
            window.setGravity(Gravity.BOTTOM)
        }
        val tvDisagree: TextView = dialog.findViewById(R.id.htl)
        tvDisagree.setOnClickListener {
            // killProcess stops the app at once without finish() or further lifecycle callbacks.
            Process.killProcess(Process.myPid())
        }
        dialog.findViewById<View>(R.id.y1u).setOnClickListener {
            dialog.cancel()
            UserInfoModel.setIsFirstTimeTwo(false)
            if (AppConst.splashInfoShowMainCP) {
                AppConst.splashInfoShowMainCP = false
                showTwoAdCp()
            }

        }
        if (!isFinishing) {
            dialog.show()
        }
    }

    /**
     * The span bounds (4-12 and 13-19 in ra12, 6-14 and 15-21 in ra11) are character offsets into
     * those string resources; if the text or a translation changes, the links cover other
     * characters, and an end past the string length makes setSpan throw IndexOutOfBoundsException.
     */
    fun updateTextColorTwo(dialog: Dialog) {
        val tvServiceAndPolicyTitleTop: TextView = dialog.findViewById(R.id.cxv)
        val builderTop = SpannableString(getString(R.string.ra12))
        builderTop.setSpan(
            AgreementClickableSpan(
                this,
                AgreementClickableSpan.SPAN_TYPE_USER_SERVICE_AGREEMENT
            ), 4, 12, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE
        )
        builderTop.setSpan(
            AgreementClickableSpan(
                this,
                AgreementClickableSpan.SPAN_TYPE_PRIVACY_POLICY_AGREEMENT
            ), 13, 19, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE
        )
        tvServiceAndPolicyTitleTop.text = builderTop
        // A transparent highlight removes the tap highlight, and LinkMovementMethod is what lets
        // the ClickableSpans receive clicks.
        tvServiceAndPolicyTitleTop.highlightColor = Color.TRANSPARENT
        tvServiceAndPolicyTitleTop.movementMethod = LinkMovementMethod.getInstance()

        val tvServiceAndPolicyTitle: TextView = dialog.findViewById(R.id.nq7)
        val builder = SpannableString(getString(R.string.ra11))
        builder.setSpan(
            AgreementClickableSpan(
                this,
                AgreementClickableSpan.SPAN_TYPE_USER_SERVICE_AGREEMENT
            ), 6, 14, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE
        )
        builder.setSpan(
            AgreementClickableSpan(
                this,
                AgreementClickableSpan.SPAN_TYPE_PRIVACY_POLICY_AGREEMENT
            ), 15, 21, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE
        )
        tvServiceAndPolicyTitle.text = builder
        tvServiceAndPolicyTitle.highlightColor = Color.TRANSPARENT
        tvServiceAndPolicyTitle.movementMethod = LinkMovementMethod.getInstance()
    }

    /**
     * Same link setup for the first dialog's text: offsets 10-18 and 19-25 index into string d0
     * and move with any change to that text.
     */
    fun updateTextColor(dialog: Dialog) {
        val tvServiceAndPolicyTitle: TextView = dialog.findViewById(R.id.qbi)
        val builder = SpannableString(getString(R.string.d0))
        builder.setSpan(
            AgreementClickableSpan(
                this,
                AgreementClickableSpan.SPAN_TYPE_USER_SERVICE_AGREEMENT
            ), 10, 18, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE
        )
        builder.setSpan(
            AgreementClickableSpan(
                this,
                AgreementClickableSpan.SPAN_TYPE_PRIVACY_POLICY_AGREEMENT
            ), 19, 25, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE
        )
        tvServiceAndPolicyTitle.text = builder
        tvServiceAndPolicyTitle.highlightColor = Color.TRANSPARENT
        tvServiceAndPolicyTitle.movementMethod = LinkMovementMethod.getInstance()
    }

    /**
     * Registers a listener and then either starts a load, after which onSuccess shows the ad, or
     * shows the cached ad at once when isReady is already true; load and show failures are
     * ignored.
     */
    fun showTabCp() {
        if (AppConst.is_show_ad) {
            GMCPAdUtils.init(this, object : GMCPAdUtils.GirdMenuStateListener {
                override fun onError() {
                }

                override fun onSuccess() {
                    GMCPAdUtils.showInterstitialFullAd(this@CALMainActivity)

                }

                override fun showVideoClosed(type: Int) {
                }

                override fun onShowError(type: Int) {
                }
            })
            if (!GMCPAdUtils.isReady) {
                GMCPAdUtils.initPreloading("")
            } else {
                GMCPAdUtils.showInterstitialFullAd(this@CALMainActivity)
            }
        }
    }

    /**
     * Same load-or-show sequence as showTabCp, using the second ad helper for page 1.
     */
    fun showTab2Cp() {
        if (AppConst.is_show_ad) {
            GMCPTWOAdUtils.init(this, object : GMCPTWOAdUtils.GirdMenuStateListener {
                override fun onError() {
                }

                override fun onSuccess() {
                    GMCPTWOAdUtils.showInterstitialFullAd(this@CALMainActivity)

                }

                override fun showVideoClosed(type: Int) {
                }

                override fun onShowError(type: Int) {
                }
            })
            if (!GMCPTWOAdUtils.isReady) {
                GMCPTWOAdUtils.initPreloading("")
            } else {
                GMCPTWOAdUtils.showInterstitialFullAd(this)
            }
        }
    }

    /**
     * Same load-or-show sequence using the third ad helper, used for pages 2 and 3 and for VIP
     * events.
     */
    fun showTab3Cp() {
        if (AppConst.is_show_ad) {
            GMCPTHREEAdUtils.init(this, object : GMCPTHREEAdUtils.GirdMenuStateListener {
                override fun onError() {
                }

                override fun onSuccess() {
                    GMCPTHREEAdUtils.showInterstitialFullAd(this@CALMainActivity)

                }

                override fun showVideoClosed(type: Int) {
                }

                override fun onShowError(type: Int) {
                }
            })
            if (!GMCPTHREEAdUtils.isReady) {
                GMCPTHREEAdUtils.initPreloading("")
            } else {
                GMCPTHREEAdUtils.showInterstitialFullAd(this)
            }
        }
    }

    /**
     * Starts false and is only ever set to true, 800 ms after a resume, which opens the tab-change
     * ad path from then on.
     */
    var isShowTabCp = false
    override fun onResume() {
        super.onResume()
        Log.e(TAG, "AppConst.splashInfoShowMainCP:" + AppConst.splashInfoShowMainCP)
        // Set on every resume.
        AppConst.isReturnApp = true
        // The splash flag is consumed here only when the user is not normal or the first-time step
        // is already done. Example: a normal user on first install fails both halves, so the flag
        // stays pending for the agreement dialog's agree button to consume.
        if ((!UserInfoModel.getIsNormal() || !UserInfoModel.getIsFirstTimeTwo()) && AppConst.splashInfoShowMainCP) {
            AppConst.splashInfoShowMainCP = false
            showTwoAdCp()
        }
        // The Handler binds to the current thread's looper, the main thread in onResume, so the
        // flag is set on the UI thread.
        Handler().postDelayed({ this.isShowTabCp = true }, 800)

    }

    /**
     * Record that the second and third ads have ended, by error or closing; showTwoAdCp resets
     * both before each run.
     */
    var cpTwo = false
    var cpThree = false

    /**
     * Runs when the user is not check-flagged or ads are enabled. It asks the second helper for an
     * ad; closing it or a show error then shows the third helper's ad while ads are on and the app
     * is not stopped, and firstThreeCp preloads that third ad.
     */
    @SuppressLint("LogNotTimber")
    fun showTwoAdCp() {
        // Reset first, so the flags describe only this run of the chain.
        cpTwo = false
        cpThree = false

        //显示广告
        if (!UserInfoModel.getIsCheckFlag() || AppConst.is_show_ad) {
            Log.e(TAG, "showTwoAdCp")
            GMCPTWOAdUtils.init(this, object : GMCPTWOAdUtils.GirdMenuStateListener {
                override fun onError() {
                    Log.e(TAG, "GMCPTwoAdUtils onError")
                    cpTwo = true
                }

                override fun onSuccess() {
                    Log.e(TAG, "GMCPTwoAdUtils onSuccess")
                    GMCPTWOAdUtils.showInterstitialFullAd(this@CALMainActivity)
                }

                override fun showVideoClosed(type: Int) {
                    Log.e(TAG, "GMCPTwoAdUtils showVideoClosed")
                    cpTwo = true
                    if (AppConst.is_show_ad && !AppConst.isStopped) {
                        GMCPTHREEAdUtils.showInterstitialFullAd(this@CALMainActivity)
                    }
                }

                override fun onShowError(type: Int) {
                    Log.e(TAG, "GMCPTwoAdUtils onShowError")
                    if (AppConst.is_show_ad && !AppConst.isStopped) {
                        GMCPTHREEAdUtils.showInterstitialFullAd(this@CALMainActivity)
                    }
                }
            })
            // With a cached ad the second ad shows at once; otherwise the load result arrives in
            // onSuccess above, which shows it.
            if (!GMCPTWOAdUtils.isReady) {
                GMCPTWOAdUtils.initPreloading("")
            } else {
                GMCPTWOAdUtils.showInterstitialFullAd(this)
            }

            //预加载广告,用于GM三次广告展示
            firstThreeCp()
        }
    }

    /**
     * Only preloads the third helper's ad: onSuccess just logs, and display comes from
     * showTwoAdCp's callbacks. Nothing loads while ads are off or AppConst.isStopped is set.
     */
    fun firstThreeCp() {
        if (AppConst.is_show_ad) {
            if (!AppConst.isStopped) {
                GMCPTHREEAdUtils.init(this, object : GMCPTHREEAdUtils.GirdMenuStateListener {
                    override fun onError() {
                        Log.e(TAG, "GMCPTHREEAdUtils onResume onError...")
                        cpThree = true
                    }

                    override fun onSuccess() {
                        Log.e(TAG, "GMCPTHREEAdUtils onResume onSuccess...")

                    }

                    override fun showVideoClosed(type: Int) {
                        Log.e(TAG, "GMCPTHREEAdUtils onResume showVideoClosed...")
                        cpThree = true
                    }

                    override fun onShowError(type: Int) {

                    }
                })
                if (!GMCPTHREEAdUtils.isReady) {
                    GMCPTHREEAdUtils.initPreloading("")
                }

            }

        }
    }


    /**
     * Only with ads enabled is the back press consumed on ACTION_DOWN to open the exit popup;
     * otherwise the default handling runs, which finishes the activity.
     */
    override fun onKeyDown(keyCode: Int, event: KeyEvent): Boolean {
        if (AppConst.is_show_ad) {
            when (keyCode) {
                KeyEvent.KEYCODE_BACK -> {
                    if (event.action == KeyEvent.ACTION_DOWN) {
                        showExitDialog()
                        return true
                    }
                }
            }
        }
        return super.onKeyDown(keyCode, event)
    }

    /**
     * Holds the last exit popup so a second back press cannot stack another while one is showing;
     * isExitApp becomes true only through the popup's cancel button.
     */
    var exitPopupView: BasePopupView? = null
    var isExitApp = false
    fun showExitDialog() {
        // A popup already showing makes this a no-op, so the flags and ad listener are not reset
        // mid-choice.
        if (exitPopupView != null && exitPopupView!!.isShow) return
        isExitApp = false
        // Starts loading the first helper's ad as the popup opens, so showExitCpAdData can find it
        // ready by the time a button is tapped.
        initExitCpAdData()
        val popup = ExitDialogPopup(this)
        popup.setListener(object : ExitDialogPopup.OnExitClickListener {
            // The ok and closeDialog buttons only show the ad, while cancel also marks that the
            // app should leave the foreground afterwards.
            override fun ok() {
                showExitCpAdData()
            }

            override fun cancel() {
                isExitApp = true
                showExitCpAdData()
            }

            override fun closeDialog() {
                showExitCpAdData()
            }
        })
        exitPopupView = XPopup.Builder(this)
            .autoOpenSoftInput(false)
            .autoDismiss(false)
            .dismissOnBackPressed(false)
            .dismissOnTouchOutside(false)
            .asCustom(popup)
            .show()
    }

    /**
     * The listener registered here moves the task to the background once the ad closes or fails to
     * show, but only if cancel set isExitApp.
     */
    fun initExitCpAdData() {
        if (AppConst.is_show_ad) {
            GMCPAdUtils.init(this, object : GMCPAdUtils.GirdMenuStateListener {
                override fun onError() {
                    Log.e(TAG, "showExitCpAdData onError插屏缓存失败")
                }

                override fun onSuccess() {
                    Log.e(TAG, "showExitCpAdData onSuccess插屏缓存成功")
                }

                override fun showVideoClosed(type: Int) {
                    Log.e(
                        TAG, "showExitCpAdData showVideoClosed" +
                                " 插屏缓存成功 当前是否退出app:" + isExitApp
                    )
                    // moveTaskToBack(true) sends the whole task behind other apps without
                    // finishing the activity.
                    if (isExitApp) this@CALMainActivity.moveTaskToBack(true)
                }

                override fun onShowError(type: Int) {
                    Log.e(
                        TAG, "showExitCpAdData onShowError" +
                                " 插屏缓存成功 " + " 当前是否退出app:" + isExitApp
                    )
                    if (isExitApp) this@CALMainActivity.moveTaskToBack(true)
                }
            })
            if (!GMCPAdUtils.isReady) {
                GMCPAdUtils.initPreloading("")
            }

        }
    }

    /**
     * With a cached ad and ads on, the listener is registered again and the ad shown, and the exit
     * step waits for its close or show-error callback. Otherwise the exit happens at once: cancel
     * with nothing cached moves the task back immediately.
     */
    fun showExitCpAdData() {
        if (GMCPAdUtils.isReady && AppConst.is_show_ad) {
            GMCPAdUtils.init(this, object : GMCPAdUtils.GirdMenuStateListener {
                override fun onError() {
                    Log.e(TAG, "showExitCpAdData onError插屏缓存失败")
                }

                override fun onSuccess() {
                    Log.e(TAG, "showExitCpAdData onSuccess插屏缓存成功")
                }

                override fun showVideoClosed(type: Int) {
                    Log.e(
                        TAG, "showExitCpAdData showVideoClosed" +
                                " 插屏缓存成功 当前是否退出app:" + isExitApp
                    )
                    if (isExitApp) this@CALMainActivity.moveTaskToBack(true)
                }

                override fun onShowError(type: Int) {
                    Log.e(
                        TAG, "showExitCpAdData onShowError" +
                                " 插屏缓存成功 " + " 当前是否退出app:" + isExitApp
                    )
                    if (isExitApp) this@CALMainActivity.moveTaskToBack(true)
                }
            })
            GMCPAdUtils.showInterstitialFullAd(this)

        } else {
            if (isExitApp) this@CALMainActivity.moveTaskToBack(true)
        }
    }

    /**
     * 展示插屏广告
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onMessageVipEvent(vipEvent: VipEvent) {
        // Only isVip == 1 shows an ad; any other value is ignored.
        if (vipEvent.isVip == 1) {
            showTab3Cp()
        }
    }

    /**
     * 来电直播融合
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onMessagePopLD(ldPopEvent: LDPopEvent) {
        // The floating window is handled only when a call-video URL is stored and overlay
        // permission is granted; otherwise the event is dropped.
        if (!TextUtils.isEmpty(UserInfoModel.getLdVideoUrl()) ) {

            if (XXPermissions.isGranted(
                    this,
                    Permission.SYSTEM_ALERT_WINDOW
                )
            ) {
                // Music is told to stop for every ldevent value, including values other than 1, 2
                // and 3.
                EventBus.getDefault().post(StopMusicEvent(1))
                if (ldPopEvent.ldevent == 1) {
                    // For ldevent 1, after a 1000 ms delay, the floating window is installed once
                    // under FLOAT_FLAG if it is not already present, then shown.
                    Handler().postDelayed({
                        if (!FloatingX.isInstalled(FLOAT_FLAG)) {
                            FxSystemSimple.install(this.application)
                        }
                        FloatingX.control(FLOAT_FLAG).show()
                    }, 1000)

                } else if (ldPopEvent.ldevent == 2) {
                    // ldevent 2 hides the window, and ldevent 3 (call answered) logs and hides it.
                    FloatingX.control(FLOAT_FLAG).hide()
                } else if (ldPopEvent.ldevent == 3) {
                    Log.e("tttt", "已接听电话 ")
                    FloatingX.control(FLOAT_FLAG).hide()
                }
            }
        }

    }


    /**
     * Link span for the agreement texts: its type picks which page CALWebViewActivity opens and
     * which string resource becomes the title.
     */
    class AgreementClickableSpan(private val context: Context, private val spanType: String) :
        ClickableSpan() {
        override fun onClick(view: View) {
            // Any spanType other than these constants makes a click do nothing.
            if (spanType == SPAN_TYPE_USER_SERVICE_AGREEMENT) {
                CALWebViewActivity.forward(
                    context,
                    "https://docs.example/protocol/mould/agreement/9d8a0cd4-5303-4d0a-83bf-890e8eaa8017.html",
                    context.getString(R.string.user_agreement)
                )
            } else if (spanType == SPAN_TYPE_PRIVACY_POLICY_AGREEMENT) {
                CALWebViewActivity.forward(
                    context,
                    "https://docs.example/protocol/mould/privacy/0343af70-20c3-4060-9fa5-f3c60dce8d45.html",
                    context.getString(R.string.privacy_policy)
                )
            }
        }

        /**
         * super keeps the default link styling, such as the underline, and the colour is then
         * replaced with R.color.ex.
         */
        override fun updateDrawState(ds: TextPaint) {
            super.updateDrawState(ds)
            ds.color = context.resources.getColor(R.color.ex)//设置颜色
        }

        companion object {
            /**
             * 用户服务协议
             */
            const val SPAN_TYPE_USER_SERVICE_AGREEMENT = "UserServiceAgreement"

            /**
             * 隐私政策
             */
            const val SPAN_TYPE_PRIVACY_POLICY_AGREEMENT = "PrivacyPolicyAgreement"
        }
    }


    /**
     * Unregisters after super.onDestroy, so EventBus no longer holds this activity or sends events
     * to it.
     */
    override fun onDestroy() {
        super.onDestroy()
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this)
        }
    }

    companion object {
        /**
         * Starts this activity with a plain explicit Intent and no extra flags.
         */
        fun forward(context: Context) {
            context.startActivity(Intent(context, CALMainActivity::class.java))

        }

        /**
         * The same key is used for the isInstalled check, show and hide in onMessagePopLD.
         */
        val FLOAT_FLAG = "float_flag"
    }
}
