/*
 * Backs a screen with LiveData that is filled from GET requests sent through RetrofitRequest. Each
 * request method works on its own: it sends one call and posts the outcome to its own LiveData,
 * and observers read that LiveData. Because postValue is used, callbacks can post from any thread
 * and observers receive the value on the main thread. No method depends on another having run
 * first. Some methods post null or a joined error string on failure, so observers must handle
 * those values as well as a real result.
 */
package com.dranero.myfruit.ui.zhuan

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import com.dranero.myfruit.ui.zhuan.vo.ZhuanInfoVo
import com.dranero.myfruit.ui.zhuan.vo.ZhuanLog
import com.dranero.myfruit.ui.zhuan.vo.ZhuanLogBaseVo
import com.zendera.module_base.retrofit.RetrofitRequest
import com.zendera.module_base.retrofit.Subscriber
import com.zendera.module_base.utils.ToastUtils

class ZhuanModel : ViewModel() {

    // Getter renamed so it does not clash with the getZhuanInfo() request method
    @get:JvmName("getZhuanInfoLiveData")
    val zhuanInfo: MutableLiveData<ZhuanInfoVo> by lazy {
        // Every field here is created lazily on first read. Each one is written only by its
        // matching request method below.
        MutableLiveData<ZhuanInfoVo>()
    }
    val zhuanReward: MutableLiveData<String> by lazy {
        MutableLiveData<String>()
    }
    val withDraw: MutableLiveData<String> by lazy {
        MutableLiveData<String>()
    }
    /**
     * The type is nullable because getZhuanLog posts null both when onAfterFailure runs and when
     * the response is null. Observers therefore cannot tell a failed page from an empty one by
     * this value alone.
     */
    val zhuanLog: MutableLiveData<List<ZhuanLog>?> by lazy {
        MutableLiveData<List<ZhuanLog>?>()
    }

    val taskRewardTiXianData: MutableLiveData<String> by lazy {
        MutableLiveData<String>()
    }

    /**
     * Posts null from onAfterFailure as well as whatever onResult receives. Observers get a value
     * on either outcome and must handle null.
     */
    fun getZhuanInfo() {
        RetrofitRequest.sendGetRequest("/guoyuan/dayActivity/cardRedPaper/get", null, object : Subscriber<ZhuanInfoVo>() {
            override fun onAfterFailure(code: Int, msg: String?) {
                zhuanInfo.postValue(null)
            }

            override fun onResult(t: ZhuanInfoVo?) {
                zhuanInfo.postValue(t)
            }
        })
    }

    /**
     * Sends id as a request parameter. A null result posts nothing, and no onAfterFailure override
     * is given, so a failure leaves zhuanReward unchanged.
     */
    fun getZhuanReward(id: Int) {
        val map = HashMap<String, Any>()
        map["id"] = id
        RetrofitRequest.sendGetRequest("/guoyuan/dayActivity/cardRedPaper/set", map, object : Subscriber<String>() {
            override fun onResult(result: String?) {
                result?.let { zhuanReward.postValue(it) }
            }
        })
    }

    /**
     * Sends an empty map rather than null. Results, null and failures all arrive on the same
     * LiveData. A failure posts the code and message joined by a comma, for example code 500 with
     * msg "busy" gives "500,busy". With a null msg the template writes the text "null".
     */
    fun postTaskTiXianReward() {
        val map = HashMap<String, Any>()
        RetrofitRequest.sendGetRequest("/guoyuan/new/welfare/diamond/exchange", map, object : Subscriber<String>() {
            override fun onResult(result: String?) {
                if (result != null) {
                    taskRewardTiXianData.postValue(result)
                } else {
                    taskRewardTiXianData.postValue(null)
                }
            }

            override fun onAfterFailure(code: Int, msg: String?) {
                taskRewardTiXianData.postValue("${code},${msg}")
            }
        })
    }

    /**
     * A failure is shown as a toast instead of being posted. withDraw changes only when a non-null
     * result arrives.
     */
    fun withDraw() {
        RetrofitRequest.sendGetRequest("/guoyuan/dayActivity/cardRedPaper/signWithdrawal", null, object : Subscriber<String>() {
            override fun onAfterFailure(code: Int, msg: String?) {
                ToastUtils.show(msg)
            }

            override fun onResult(result: String?) {
                if (result != null) {
                    withDraw.postValue(result)
                }
            }

        })
    }

    /**
     * pageNo and pageSize are sent as page_no and page_size without any range check. Only t.list
     * is posted, so the other fields of ZhuanLogBaseVo are not kept.
     */
    fun getZhuanLog(pageNo: Int,pageSize:Int) {
        val map = HashMap<String, Any>()
        map["page_no"] = pageNo
        map["page_size"] = pageSize
        RetrofitRequest.sendGetRequest("/guoyuan/dayActivity/cardRedPaper/log", map, object : Subscriber<ZhuanLogBaseVo>() {
            override fun onAfterFailure(code: Int, msg: String?) {
                zhuanLog.postValue(null)
            }

            override fun onResult(t: ZhuanLogBaseVo?) {
                if (t != null) {
                    zhuanLog.postValue(t.list)
                }else{
                    zhuanLog.postValue(null)
                }
            }
        })
    }
}
