/*
 * Keeps the current user profile in memory and persists it as JSON in shared preferences under one
 * key, reloading it lazily whenever the in-memory copy is null. init and synInit both read the
 * stored profile, then register a tourist login with the server, sending device info and the
 * stored token if there is one. The async path reports progress through the listener set in init,
 * while the suspend path returns the result. Each server reply passes through saveUserInfo, which
 * updates memory and storage together so that later getters see it. Other helpers derive login and
 * sign-in state from profile fields and submit an invite code read from the clipboard.
 */
package com.zendera.module_base.manager.user

import android.content.ClipboardManager
import android.content.Context
import android.text.TextUtils
import com.bytedance.applog.AppLog
import com.dallevel.buryingpoint.BuryingPointManager
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import com.zendera.module_base.BaseManager
import com.zendera.module_base.SdkAccount
import com.zendera.module_base.burypoint.BuryingPointConstantUtils
import com.zendera.module_base.config.BaseConstants
import com.zendera.module_base.net.PhoneVo
import com.zendera.module_base.retrofit.RetrofitRequest
import com.zendera.module_base.retrofit.Subscriber
import com.zendera.module_base.utils.AppUtils
import com.zendera.module_base.utils.MultiChannelSharedUtil
import java.util.HashMap

object UserManager {

    private const val SP_USER = "sp_user"

    /**
     * In-memory copy of the stored profile; null means it is not loaded yet or has been cleared.
     */
    private var userInfo: UserVo? = null

    /**
     * Holds the listener from the latest init call, and the getTurists callbacks report to it, so
     * a later init replaces whoever receives the result.
     */
    private var onUserInitListener: OnUserInitListener? = null

    fun init(onUserInitListener: OnUserInitListener?) {
        this.onUserInitListener = onUserInitListener
        getUserInfo()
        var token: String? = null
        if (userInfo != null) {
            token = userInfo!!.token
            // Local success fires before the network request, so callers can proceed with the
            // stored profile while the server refresh runs.
            onUserInitListener?.onInitLocalSuccess()
        }
        getTurists(token)
    }

    fun appOpenPoint() {
        init(object : OnUserInitListener() {
            // Analytics setup waits for the server reply, so the user id, plan and first channel
            // come from the refreshed profile.
            override fun onInitRemoteSuccess() {
                super.onInitRemoteSuccess()
                try {
                    BuryingPointManager.getInstance().setDebug(false)
                    val userInfo = getUserInfo()
                    // A missing or empty plan id is passed on as an empty string.
                    val userPlanId = if (userInfo?.planId.isNullOrEmpty()) "" else userInfo?.planId!!
                    var userAppChannel =
                        userInfo?.appFirstChannel
                    // Falls back to the app's own channel when the profile has no first channel.
                    if (userAppChannel.isNullOrEmpty()) {
                        userAppChannel = AppUtils.getAppChannel()
                    }
                    BuryingPointManager.getInstance().init(
                        BaseManager.applicationContext,
                        SdkAccount.MSSP_APP_ID, getUserId().toString(),
                        AppUtils.getAppChannel(), userAppChannel, userPlanId
                    )
                } catch (e: Exception) {
                    e.printStackTrace()
                }
                AppLog.setUserUniqueID(
                    if (getUserInfo() != null) getUserInfo()!!.user_id.toString() else null
                )
                BuryingPointConstantUtils.app_open(BaseManager.applicationContext)
            }

            override fun onInitFailed() {

            }
        })
    }

    fun clearUserInfo() {
        // Storage is overwritten with an empty string, which the getters treat as no stored
        // profile.
        userInfo = null
        MultiChannelSharedUtil.setParam(
            BaseManager.applicationContext, SP_USER, ""
        )
    }

    fun isShowTT(): Boolean {
        val userInfo = getUserInfo()
        return userInfo?.ifShowTouTiao ?: false
    }

    fun saveShowTT() {
        if (userInfo != null) {
            userInfo!!.ifShowTouTiao = true
            saveUserInfo(userInfo)
        }
    }

    suspend fun synInit(): UserVo? {
        // Unlike init, this waits for the server and saves the reply before returning; if the
        // reply is null, saveUserInfo ignores it and the previously loaded profile is returned.
        getUserInfo()
        var token: String? = null
        if (userInfo != null) {
            token = userInfo!!.token
        }
        val user = synTurists(token)
        saveUserInfo(user)
        return userInfo
    }

    fun getUserId(): Int? {
        // Uses the same lazy load from preferences as getUserInfo.
        if (userInfo == null) {
            val json: String = MultiChannelSharedUtil.getParam(
                BaseManager.applicationContext,
                SP_USER, ""
            ) as String
            if (!TextUtils.isEmpty(json)) {
                userInfo = Gson().fromJson<UserVo>(json, UserVo::class.java)
            }
        }
        return userInfo?.user_id
    }

    fun getUserInfo(): UserVo? {
        if (userInfo == null) {
            val json: String = MultiChannelSharedUtil.getParam(
                BaseManager.applicationContext,
                SP_USER, ""
            ) as String
            if (!TextUtils.isEmpty(json)) {
                userInfo = Gson().fromJson<UserVo>(json, UserVo::class.java)
            }
        }
        return userInfo
    }

    fun isLogin(): Boolean {
        val userInfo = getUserInfo()
        return if (userInfo != null) {
            // A profile counts as logged in when if_first_time is zero or more; having no profile
            // counts as not logged in.
            userInfo.if_first_time >= 0
        } else {
            false
        }
    }

    fun isSignIn(): Boolean {
        val userInfo = getUserInfo()
        return if (userInfo != null) {
            userInfo.if_sign_in == 1
        } else {
            false
        }
    }

    fun saveUserInfo(userInfo: UserVo?) {
        // Null input is ignored, so an empty reply never erases the stored profile.
        if (userInfo != null) {
            UserManager.userInfo = userInfo
            val json = Gson().toJson(UserManager.userInfo)
            MultiChannelSharedUtil.setParam(
                BaseManager.applicationContext, SP_USER,
                json
            )
            if (userInfo.regdate > 0) {
                val now = System.currentTimeMillis()
                val regdate = userInfo.regdate
            }
            val map = HashMap<String, String>()
            map["newUser"] = userInfo.newUser.toString()
            if (!userInfo.planId.isNullOrEmpty()) {
                map["planId"] = userInfo.planId!!
            }
            if (!userInfo.planName.isNullOrEmpty()) {
                map["planName"] = userInfo.planName!!
            }
        }
    }

    fun saveAccount(account: String) {
        // Reads only the in-memory field, so nothing is saved if the profile has not been loaded
        // yet.
        val userInfo = UserManager.userInfo
        if (userInfo != null) {
            userInfo.account = account
            saveUserInfo(userInfo)
        }
    }

    fun getToken(): String? {
        val userInfo = getUserInfo()
        return if (userInfo != null) {
            userInfo.token
        } else {
            null
        }
    }

    fun getUserPrivacy(): String = BaseConstants.USER_PRIVACY

    fun getUserAgreement(): String = BaseConstants.USER_AGREEMENT

    private fun getTurists(token: String?) {
        val params: MutableMap<String, Any> = HashMap()
        params["apiTokenRequired"] = true
        val json = Gson().toJson(PhoneVo().also {
            it.initPhone(BaseManager.applicationContext)
        })
        params["deviceInfo"] = json
        // The stored token is added only when one exists, so a first run sends device info alone.
        if (token != null) {
            params["token"] = token
        }
        RetrofitRequest.sendPostRequest(
            "/login/v1/tourists",
            params, object : Subscriber<UserVo>() {
                override fun onResult(data: UserVo?) {
                    saveUserInfo(data)
                    onUserInitListener?.onInitRemoteSuccess()
                }

                override fun onAfterFailure(code: Int, msg: String?) {
                    // Failure is reported only when no profile exists; otherwise the local success
                    // already sent from init stands.
                    if (userInfo == null) {
                        onUserInitListener?.onInitFailed()
                    }
                }
            }
        )
    }

    suspend fun synTurists(token: String?): UserVo? {
        val params: MutableMap<String, Any> = HashMap()
        params["apiTokenRequired"] = true
        val json = Gson().toJson(PhoneVo().also {
            it.initPhone(BaseManager.applicationContext)
        })
        params["deviceInfo"] = json
        if (token != null) {
            params["token"] = token
        }
        // The type token tells the synchronous request which class to parse the reply into.
        val dataType = object : TypeToken<UserVo>() {}.type
        return RetrofitRequest.synSendPostRequest("/login/v1/tourists", params, dataType) as UserVo?
    }

    fun sendInviteCode() {
        // Only a logged-in user has the clipboard read for an invite code.
        if (isLogin()) {
            getClipText()
        }
    }

    private fun getClipText() {
        val clp =
            BaseManager.applicationContext?.getSystemService(Context.CLIPBOARD_SERVICE) as ClipboardManager
        if (clp.hasPrimaryClip()) {
            // Only the first clip item is read, and the text after the fixed prefix is sent as the
            // invite code.
            val clipText = clp.primaryClip?.getItemAt(0)?.text.toString()
            if (clipText.startsWith("wdsgd&")) {
                inputInviteCode(clipText.substringAfter("wdsgd&"))
            }
        }
    }

    private fun inputInviteCode(code: String) {
        val params: MutableMap<String, Any> = HashMap()
        params["invitationCode"] = code
        params["place"] = 0
        RetrofitRequest.sendPostRequest(
            "/guoyuan/invite/inputInvitationCode",
            params, object : Subscriber<Any>() {
                // The server reply is ignored, and failures fall to the Subscriber's default
                // handling.
                override fun onResult(data: Any?) {
                }
            }
        )
    }
}
