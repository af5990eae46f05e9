/*
 * Splash screen that requests runtime permissions, gates entry on a stored agreement flag, then
 * routes to login or the main game screen. Permission grant and denial both lead to init. On the
 * first agreed launch, firstJump runs a cheat-device check and opens LoginWxActivity. On later
 * launches, loadAdData resolves an ad place and an 8000 ms delayed message 3 reaches goMainPage
 * through MyHandler. goMainPage picks AppActivity or LoginWxActivity by login state. onResume and
 * onStop report page open and close with a shared sessionId and the elapsed display time.
 */
package com.dranero.myfruit.ui.splash

import android.Manifest
import android.content.Intent
import android.os.Bundle
import android.os.Handler
import android.os.Message
import android.text.TextUtils

import androidx.appcompat.app.AppCompatActivity

import com.dranero.myfruit.GameApplication
import com.dranero.myfruit.R
import com.dranero.myfruit.manager.CocosManager
import com.dranero.myfruit.notify.NotifycationUtil
import com.dranero.myfruit.ui.login.LoginWxActivity
import com.dranero.myfruit.view.dialog.PrivateAgreementDialog
import com.zendera.module_base.burypoint.BuryingPointConstantUtils
import com.zendera.module_base.manager.AppConfigManager
import com.zendera.module_base.manager.AppPageManager
import com.zendera.module_base.manager.ad.AppAdManger
import com.zendera.module_base.manager.ad.AppAdService
import com.zendera.module_base.manager.cheat.AppCheatManager
import com.zendera.module_base.manager.user.UserManager
import com.zendera.module_base.utils.AppUtils
import com.zendera.module_base.utils.CommonSharedUtils
import com.zendera.module_base.utils.LogUtils
import com.zendera.module_base.utils.MultiChannelSharedUtil
import com.zendera.module_base.utils.ToastUtils
import com.yanzhenjie.permission.AndPermission

import java.lang.ref.WeakReference
import java.util.UUID

import org.cocos2dx.javascript.AppActivity

class SplashActivity : AppCompatActivity() {

    private val TAG = "SplashActivity"

    /**
     * Set in onResume and read in onStop to measure how long the screen was shown.
     */
    private var showTimeStart: Long = 0
    protected var showTime: String? = null
    /**
     * A fresh UUID is made on each resume while user info exists; the matching pageClose in onStop
     * sends the same value.
     */
    protected var sessionId: String? = null

    /**
     * Read by handWhat3: while false, the timeout message navigates away.
     */
    private var isAdResponse = false

    private var isSplashFinish = false
    private var isRecordAppOpen = false
    /**
     * Created in onCreate before init runs, so the null checks in the later flow pass while the
     * activity is alive.
     */
    var mHandler: MyHandler? = null
    /**
     * The flag defaults to true when absent, so a fresh install counts as a first open.
     */
    val IS_FIRST_OPEN = "is_first_open"
    lateinit var privateDialog: PrivateAgreementDialog
    private var adPlace: String = ""
    private var isFirstOpen = false

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_splash)
        mHandler = MyHandler(this)
        // Both branches request permissions; a detected proxy only adds a debug toast.
        if (AppUtils.isWifiProxy(this)) {
            ToastUtils.debugShow("请勿使用代理尝试抓包！")
            initPermission()
        } else {
            initPermission()
        }
        GameApplication.getApplication().listenForScreenTurningOff()
    }

    private fun initPermission() {
        var permissions = arrayOf(Manifest.permission.READ_PHONE_STATE,
            Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION,
            Manifest.permission.WRITE_EXTERNAL_STORAGE)
        // The four permissions go in as one group, and both outcomes call init, so the flow
        // continues whatever the user chooses.
        AndPermission.with(this).runtime().permission(*arrayOf(permissions)).onGranted {
            init()
        } .onDenied {
            init()
        }.start()
    }

    private fun init() {
        AppConfigManager.getAppConfig()
        UserManager.appOpenPoint()
        isFirstOpen = CommonSharedUtils.getBoolean(applicationContext, IS_FIRST_OPEN, true)
        // The flag defaults to false, so until it is stored as true the agreement dialog is shown.
        var agreed = MultiChannelSharedUtil.getParam(this, "key_share_agreement", false) as Boolean
        if (agreed) {
            if (isFirstOpen) {
                // The flag is cleared before firstJump, so every later launch takes the ad and
                // timeout path.
                CommonSharedUtils.putBoolean(applicationContext, IS_FIRST_OPEN, false)
                firstJump()
            } else {
                // loadAdData only resolves a place id, so leaving this screen depends on the
                // delayed message 3.
                loadAdData()
                if (mHandler != null) {
                    // Fall back to the main page if no ad has responded in time
                    mHandler!!.postDelayed({ mHandler?.sendEmptyMessage(3) }, 8000L)
                }
            }
        } else {
            // On agree, the flag is stored first so the next launch skips the dialog, then the
            // same first-open or ad branch runs.
            privateDialog = PrivateAgreementDialog(this, object : PrivateAgreementDialog.UserAgreementclick {
                override fun clickAgree() {
                    privateDialog.dismiss()
                    MultiChannelSharedUtil.setParam(this@SplashActivity, "key_share_agreement", true)
                    if (isFirstOpen) {
                        CommonSharedUtils.putBoolean(applicationContext, IS_FIRST_OPEN, false)
                        firstJump()
                    } else {
                        loadAdData()
                        if (mHandler != null) {
                            mHandler!!.postDelayed({ mHandler?.sendEmptyMessage(3) }, 8000L)
                        }
                    }
                }

                override fun clickNotAgree() {
                    privateDialog.dismiss()
                    MultiChannelSharedUtil.setParam(this@SplashActivity, "key_share_agreement", false)
                    //用户不同意同时退出app
                    GameApplication.getApplication().exitApp()
                }

            })
            privateDialog.show()
        }
        // The notification is shown only when the review state equals "0"; a null state compares
        // unequal.
        if (TextUtils.equals("0",CocosManager.getReviewState())){
           NotifycationUtil(GameApplication.getApplication()).showNotification()
        }
    }

    override fun onStop() {
        super.onStop()
        // Elapsed milliseconds since the last resume, as a string: resumed at 1000 and stopped at
        // 4500 gives "3500".
        showTime = "" + (System.currentTimeMillis() - showTimeStart)
        LogUtils.d(TAG, "======开屏显示时间=$showTime")
        // Page events are reported only when user info exists, matching the check in onResume.
        if (UserManager.getUserInfo() != null) {
            BuryingPointConstantUtils.pageClose(
                this,
                getPageName(),
                sessionId, showTime, "", ""
            )
        }
    }

    override fun onResume() {
        super.onResume()
        if (UserManager.getUserInfo() != null) {
            sessionId = UUID.randomUUID().toString()
            BuryingPointConstantUtils.pageOpen(this, getPageName(), "", sessionId, "", "")
        }
        showTimeStart = System.currentTimeMillis()
    }


    protected fun getPageName(): String {
        // Resolves to the runtime class's simple name, used as the page identifier in the open and
        // close events.
        return this::class.java.simpleName
    }

    //首次打开app
    fun firstJump() {
        // The result arrives in a callback: a flagged device gets a toast and the app exits;
        // otherwise pending handler messages are dropped so a queued timeout cannot navigate a
        // second time.
        AppCheatManager.instance.isCheatDevice {
            if (it) {
                ToastUtils.show("该设备有作弊嫌疑，请联系客服")
                AppPageManager.getInstance().AppExit(applicationContext, false)
            } else {
                if (mHandler != null) {
                    mHandler!!.removeCallbacksAndMessages(null)
                }
                LogUtils.d(
                    TAG,
                    "======================firstJump()=================================="
                )

                val intent = Intent(this, LoginWxActivity::class.java)
                startActivity(intent)
                // Finishing removes the splash from the back stack.
                finish()
            }
        }
    }



    fun loadAdData() {
        // The place id is stored and logged here; nothing in this method starts loading an ad.
        adPlace = AppAdManger.getInstance().getAdPlaceId(AppAdService.GY_SPLASH_AD)
        LogUtils.d(TAG, "loadAdData>>>>>>$adPlace")
    }


    override fun onDestroy() {
        super.onDestroy()
        // Clears the delayed timeout so it cannot run against a destroyed activity.
        mHandler?.removeCallbacksAndMessages(null)
    }


    /**
     * The no-argument Handler binds to the looper of the creating thread, which is the main thread
     * in onCreate. The weak reference keeps a pending delayed message from holding the activity,
     * and messages are ignored once it is collected.
     */
    class MyHandler(activity: SplashActivity) : Handler() {
        var tWeakReference: WeakReference<SplashActivity>

        init {
            tWeakReference = WeakReference<SplashActivity>(activity)
        }

        override fun handleMessage(msg: Message) {
            super.handleMessage(msg)
            val activity = tWeakReference.get()
            if (activity != null) {
                // 3: ad wait timed out, 1: splash finished
                when (msg.what) {
                    3 -> activity.handWhat3()
                    1 -> activity.handWhat1()
                }
            }
        }
    }

    private fun handWhat3() {
        // The main page opens only if no ad has responded by the time the timeout arrives.
        if (!isAdResponse) {
            goMainPage()
        }
    }

    private fun handWhat1() {
        splashFinish()
    }

    @Synchronized
    private fun splashFinish() {
        // Navigation happens only while isSplashFinish is true.
        if (isSplashFinish) {
            goMainPage()
        }
    }

    /**
     * Synchronized on the activity instance, so overlapping callers do not interleave; pending
     * messages are removed first so the timeout cannot trigger a second navigation.
     */
    @Synchronized
    private fun goMainPage() {
        if (mHandler != null) {
            mHandler!!.removeCallbacksAndMessages(null)
        }
        AppCheatManager.instance.isCheatDevice {
            // On a flagged device no screen is started, but the activity still finishes.
            if (!it) {
                if (UserManager.isLogin()) {
                    startActivity(Intent(this, AppActivity::class.java))
                } else {
                    val intent = Intent(this, LoginWxActivity::class.java)
                    startActivity(intent)
                }
            }
            finish()
            isSplashFinish = false
        }
    }

    /**
     * The back key is ignored so the splash flow cannot be cancelled.
     */
    override fun onBackPressed() {}
    override fun startActivityForResult(intent: Intent?, requestCode: Int) {
        super.startActivityForResult(intent, requestCode)
        // Replaces the default transition with a system fade after the base call starts the
        // activity.
        overridePendingTransition(
            android.R.anim.fade_in,
            android.R.anim.fade_out
        )
    }
}
