/*
 * Holds the login screen's network calls and exposes their outcomes through LiveData. Each request
 * method sends a RetrofitRequest GET or POST with a parameter map and a Subscriber whose callbacks
 * post the result into a matching LiveData field. Failures of password and WeChat login also go to
 * errorLiveData as an HttpResult carrying the code and message. The getRewards, getUser and
 * sendMsg wrappers start a request and return the field to observe, so results arrive later
 * through observers, not in the returned value. Because every result uses postValue, callbacks may
 * run on any thread.
 */
package com.dranero.myfruit.ui.login

import android.text.TextUtils
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import com.dranero.myfruit.ui.login.vo.RewardsInLoginHome
import com.zendera.module_base.manager.user.UserVo
import com.zendera.module_base.retrofit.RetrofitRequest
import com.zendera.module_base.retrofit.Subscriber
import com.zendera.module_base.retrofit.result.HttpResult
import com.zendera.module_base.utils.MD5Utils

class LoginModel : ViewModel() {
    /**
     * Created on first access by lazy; only the two login methods write to it, each with the
     * failing code and msg.
     */
    val errorLiveData: MutableLiveData<HttpResult<Any>> by lazy {
        MutableLiveData<HttpResult<Any>>()
    }

    val rewardsLiveData: MutableLiveData<List<RewardsInLoginHome>> by lazy {
        MutableLiveData<List<RewardsInLoginHome>>()
    }

    val userLiveData: MutableLiveData<UserVo> by lazy {
        MutableLiveData<UserVo>()
    }

    val loginWxLiveData: MutableLiveData<UserVo> by lazy {
        MutableLiveData<UserVo>()
    }

    val emsLiveData: MutableLiveData<Boolean> by lazy {
        MutableLiveData<Boolean>()
    }

    val forgetPwdLiveData: MutableLiveData<Any> by lazy {
        MutableLiveData<Any>()
    }

    /**
     * Each call starts a new request and posts again into the same LiveData, so repeated calls do
     * not give separate streams.
     */
    fun getRewards(): MutableLiveData<List<RewardsInLoginHome>> {
        loadData()
        return rewardsLiveData
    }

    fun getUser(map: Map<String, String>): MutableLiveData<UserVo> {
        loginByPsd(map)
        return userLiveData
    }

    fun sendMsg(phone: String): MutableLiveData<Boolean> {
        sendEMS(phone)
        return emsLiveData
    }

    fun loadData() {
        val parameter = HashMap<String, Any>()
        RetrofitRequest.sendGetRequest("/login/v1/query/withdraw/record", parameter, object : Subscriber<List<RewardsInLoginHome>?>() {
            override fun onResult(vos: List<RewardsInLoginHome>?) {
                rewardsLiveData.postValue(vos)
            }
        })
    }

    /**
     * 密码登录
     */
    fun loginByPsd(map: Map<String, String>) {
        RetrofitRequest.sendPostRequest("/login/v1/phone", map as MutableMap<String, Any>, object : Subscriber<UserVo?>() {

            override fun onResult(vo: UserVo?) {
                userLiveData.postValue(vo)
            }

            // On failure, null is posted to userLiveData before the error, so its observers must
            // accept a null user.
            override fun onAfterFailure(code: Int, msg: String?) {
                userLiveData.postValue(null)
                val result = HttpResult<Any>()
                result.msg = msg
                result.resultCode = code
                errorLiveData.postValue(result)
            }
        })
    }

    fun loginByWx(map: MutableMap<String, Any>) {
        // Writes type "0" into the passed map itself, so the caller's map gains this entry before
        // it is sent.
        map["type"] = "0"
        RetrofitRequest.sendPostRequest("/login/v1/weixin", map, object : Subscriber<UserVo?>() {
            override fun onResult(vo: UserVo?) {
                loginWxLiveData.postValue(vo)
            }

            override fun onAfterFailure(code: Int, msg: String?) {
                val result = HttpResult<Any>()
                result.msg = msg
                result.resultCode = code
                errorLiveData.postValue(result)
                loginWxLiveData.postValue(null)
            }
        })
    }

    fun sendEMS(phone: String) {
        val map = HashMap<String, Any>()
        map.put("phone", phone)
        // Success posts true whatever string comes back; any failure posts false.
        RetrofitRequest.sendPostRequest("/login/v1/verification", map, object : Subscriber<String>() {
            override fun onResult(s: String?) {
                emsLiveData.postValue(true)
            }

            override fun onAfterFailure(code: Int, msg: String?) {
                emsLiveData.postValue(false)
            }
        })
    }

    /**
     * 忘记密码
     * @param phone
     * @param newPwd
     * @param code
     */
    fun getForgetPwdDataFromNet(phone: String, newPwd: String?, code: String?) {
        val map = HashMap<String, Any>()
        map["mobile"] = phone
        // Null or empty newPwd and code are left out of the request, and the password is sent only
        // as the MD5Utils.strToMd5By32 hash.
        if (!TextUtils.isEmpty(newPwd)) {
            val pwdMd5 = MD5Utils.strToMd5By32(newPwd)
            map["newPwd"] = pwdMd5
        }
        if (!TextUtils.isEmpty(code)) {
            map["code"] = code!!
        }
        RetrofitRequest.sendPostRequest("/login/v1/retrievePwd", map, object : Subscriber<Any?>() {
            override fun onResult(t: Any?) {
                // Success posts 1 when newPwd is null and 0 otherwise, while failure posts the msg
                // String, so observers tell the three outcomes apart by value and type.
                if (newPwd == null) {
                    forgetPwdLiveData.postValue(1)
                } else {
                    forgetPwdLiveData.postValue(0)
                }
            }

            override fun onAfterFailure(code: Int, msg: String?) {
                super.onAfterFailure(code, msg)
                forgetPwdLiveData.postValue(msg)
            }
        })
    }

}
