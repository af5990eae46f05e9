/*
 * Runs the WeChat login screen. The user must tick the agreement box. Tapping the WeChat image
 * then asks for the phone-state permission, gets WeChat platform info through UMShareAPI and hands
 * that map to LoginModel.loginByWx. The activity observes loginWxLiveData and errorLiveData. A
 * non-null user is saved to UserManager and tagged in AppLog before quit opens AppActivity and
 * finishes with RESULT_OK, while result code 19999 shows LoginFailDialog. The loading dialog shown
 * during authorization stays up until one of those observers dismisses it. onCreate must create
 * loginModel before initListener, since initListener registers observers on it.
 */
package com.dranero.myfruit.ui.login

import android.Manifest
import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.CheckBox
import android.widget.ImageView
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProvider
import com.bytedance.applog.AppLog
import com.eightbitlab.rxbus.Bus
import com.eightbitlab.rxbus.registerInBus
import com.dranero.myfruit.GameApplication
import com.dranero.myfruit.R
import com.dranero.myfruit.manager.MainAutoShowDialogManager
import com.dranero.myfruit.view.dialog.LoginFailDialog
import com.zendera.module_base.base.BaseActivity
import com.zendera.module_base.burypoint.BuryingPointConstantUtils
import com.zendera.module_base.manager.user.OnUserInitListener
import com.zendera.module_base.manager.user.UserManager
import com.zendera.module_base.manager.user.UserVo
import com.zendera.module_base.retrofit.result.HttpResult
import com.zendera.module_base.ui.CommonWebViewActivity
import com.zendera.module_base.utils.ToastUtils
import com.umeng.socialize.UMAuthListener
import com.umeng.socialize.UMShareAPI
import com.umeng.socialize.bean.SHARE_MEDIA
import com.yanzhenjie.permission.AndPermission
import org.cocos2dx.javascript.AppActivity

class LoginWxActivity : BaseActivity() {

    private lateinit var loginModel: LoginModel
    /**
     * Created in initListener and released in onDestroy; null until then.
     */
    private var mainAutoShowDialogManager: MainAutoShowDialogManager? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_login_wx)
        // Scoped to this activity, so the same LoginModel and its LiveData survive configuration
        // changes.
        loginModel = ViewModelProvider(this).get(LoginModel::class.java)
        initListener()
        loadData()
    }

    override fun loadData() {
        // Bus event 102 re-initializes the user
        Bus.observe<Int>()
                .subscribe { code ->
                    if (code == 102) {
                        // The listener adds nothing on success beyond the base call and ignores
                        // failure.
                        UserManager.init(object : OnUserInitListener() {
                            override fun onInitRemoteSuccess() {
                                super.onInitRemoteSuccess()
                            }

                            override fun onInitFailed() {

                            }
                        })
                    }
                }.registerInBus(this)
    }

    override fun onDestroy() {
        super.onDestroy()
        // Drops the Bus subscription made in loadData and the update receiver so neither outlives the activity.
        Bus.unregister(this)
        mainAutoShowDialogManager?.onDestroy()
    }


    override fun initListener() {
        mainAutoShowDialogManager = MainAutoShowDialogManager(this)
        mainAutoShowDialogManager?.registerUpdateReceiver()
        mainAutoShowDialogManager?.showDialog()

        //先退出
        UMShareAPI.get(GameApplication.getApplication()).deleteOauth(this, SHARE_MEDIA.WEIXIN, null)
        // Login starts only when the agreement checkbox is ticked; otherwise a toast explains why
        // nothing happens.
        findViewById<ImageView>(R.id.ll_wx_login).setOnClickListener {
            val check = findViewById<CheckBox>(R.id.login_check)
            if (!check.isChecked) {
                ToastUtils.show("请阅读并勾选同意《用户协议》和《隐私政策》")
                return@setOnClickListener
            }
            requestPermission()
        }

        // Without a token the user manager is initialized here with failure ignored; a later Bus
        // event 102 runs the same init.
        if (UserManager.getToken() == null) {
            UserManager.init(object : OnUserInitListener() {
                override fun onInitFailed() {

                }
            })
        }

        loginModel.loginWxLiveData.observe(this, Observer { vo: UserVo? ->
            dismissLoadDialog()
            // A null user, which loginByWx posts on failure, only dismisses the dialog;
            // errorLiveData handles the message.
            if (vo != null) {
                BuryingPointConstantUtils.userLoginEvent(vo.user_id.toString())
                UserManager.saveUserInfo(vo)
                AppLog.setUserUniqueID(vo.user_id.toString())
                //清除第三方信息
                UMShareAPI.get(GameApplication.getApplication()).deleteOauth(this, SHARE_MEDIA.WEIXIN, null)
                val params = HashMap<String, String>()
                params["newUser"] = vo.newUser.toString()
                val planId = vo.planId
                if (!planId.isNullOrEmpty()) params["planId"] = planId
                val planName = vo.planName
                if (!planName.isNullOrEmpty()) params["planName"] = planName
                quit()
            }
        })

        loginModel.errorLiveData.observe(this, Observer { result: HttpResult<Any> ->
            dismissLoadDialog()
            //清除第三方信息
            UMShareAPI.get(GameApplication.getApplication()).deleteOauth(this, SHARE_MEDIA.WEIXIN, null)
            // Only code 19999 shows LoginFailDialog with the server message; other error codes
            // just close the loading dialog.
            if (result.resultCode == 19999) {
                LoginFailDialog(this, result.msg).show()
            }
        })
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Any returning activity result leads to quit if UserManager already reports a login.
        if (UserManager.isLogin()) {
            quit()
        }
    }

    fun requestPermission() {
        // Both the granted and denied branches continue to loginByWeChat, so READ_PHONE_STATE is
        // asked for but never blocks login.
        AndPermission.with(this)
                .runtime()
                .permission(Manifest.permission.READ_PHONE_STATE)
                .onGranted { loginByWeChat() }
                .onDenied { loginByWeChat() }
                .start()
    }

    fun loginByWeChat() {
        // Not cancelable. Cancel, error and a null result each dismiss it, and a successful map
        // swaps it for a message dialog that the LiveData observers close.
        showLoadDialog(null, false)
        UMShareAPI.get(this).getPlatformInfo(this, SHARE_MEDIA.WEIXIN, object : UMAuthListener {
            override fun onStart(media: SHARE_MEDIA?) {

            }

            override fun onComplete(media: SHARE_MEDIA?, action: Int, data: MutableMap<String, String>?) {
                dismissLoadDialog()
                showLoadDialog("正在登陆, 请稍候", false)
                data?.let {
                    toLoginByWx(it)
                } ?: dismissLoadDialog()
            }

            override fun onCancel(media: SHARE_MEDIA?, action: Int) {
                dismissLoadDialog()
            }

            override fun onError(media: SHARE_MEDIA?, action: Int, error: Throwable?) {
                dismissLoadDialog()
                ToastUtils.show("授权失败")
            }

        })
    }

    fun toLoginByWx(map: Map<String, String>) {
        // The cast lets loginByWx add its type entry directly to the UMeng result map.
        loginModel.loginByWx(map as MutableMap<String, Any>)
    }

    /**
     * 用户协议
     */
    fun userAgreement(v: View) {
        // Opens the agreement address from UserManager in CommonWebViewActivity; the View
        // parameter is never read.
        val userAgreement = UserManager.getUserAgreement()
        userAgreement.let {
            CommonWebViewActivity.open(this, userAgreement, "用户协议")
        }
    }

    /**
     * 隐私政策
     */
    fun userPrivacy(v: View) {
        val userPrivacy = UserManager.getUserPrivacy()
        userPrivacy.let {
            CommonWebViewActivity.open(this, userPrivacy, "隐私政策")
        }
    }

    private fun quit() {
        // The result is set before finish so the caller receives RESULT_OK.
        startActivityNoAnimo(Intent(this, AppActivity::class.java))
        setResult(Activity.RESULT_OK)
        finish()
    }

    override fun onBackPressed() {
        // Back navigation is disabled on this screen
    }

}
