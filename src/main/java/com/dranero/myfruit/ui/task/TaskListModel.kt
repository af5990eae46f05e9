/*
 * Fetches task rewards and the task list from the server and hands the results to the UI. Each
 * reward call sends one request through RetrofitRequest and posts the outcome into its own lazily
 * created MutableLiveData, which callers get from the matching accessor and observe. The task list
 * call instead reports through a callback passed in on each call. The calls do not depend on each
 * other, and the only state kept is the two LiveData holders.
 */
package com.dranero.myfruit.ui.task

import android.content.Context
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import com.dranero.myfruit.ui.task.vo.OneDayBenefitsObjVo
import com.zendera.module_base.BaseManager
import com.zendera.module_base.retrofit.RetrofitRequest
import com.zendera.module_base.retrofit.Subscriber
import com.zendera.module_base.utils.LocationUtil
import com.scallion.journeyalbum.model.api.ApiException

class TaskListModel : ViewModel() {
    /**
     * Created on first access, whether that comes from the accessor or from a response posting
     * into it.
     */
    private val taskRewardData by lazy { MutableLiveData<Double>() }
    private val taskRewardTiXianData by lazy { MutableLiveData<String>() }

    /**
     * Returns the same holder that responses post into, so observers see every later result.
     */
    fun taskRewardData(): MutableLiveData<Double> {
        return taskRewardData
    }

    /**
     * 领取普通任务奖励
     */
    fun postTaskReward(taskId: String) {
        var map = hashMapOf<String, Any>()
        map["taskId"] = taskId
        RetrofitRequest.sendGetRequest("/fruit/shop/welfare/getTaskReward",
                map, object : Subscriber<Double>() {
            override fun onResult(data: Double?) {
                // Both branches post the raw value, so observers get null for an empty result and
                // also for a failure.
                if (data != null) {
                    taskRewardData.postValue(data)
                } else {
                    taskRewardData.postValue(null)
                }
            }

            override fun onAfterFailure(code: Int, error: String?) {
                taskRewardData.postValue(null)
            }
        })
    }

    fun taskRewardTiXianData(): MutableLiveData<String> {
        return taskRewardTiXianData
    }

    /**
     * 领取任务中的福利奖励
     */
    fun postTaskTiXianReward() {
        var map = hashMapOf<String, Any>()
        // No parameters are set; an empty map goes out with the POST.
        RetrofitRequest.sendPostRequest("/fruit/shop/welfare/received/reward",
                map, object : Subscriber<String>() {
            override fun onResult(data: String?) {
                if (data != null) {
                    taskRewardTiXianData.postValue(data)
                } else {
                    taskRewardTiXianData.postValue(null)
                }
            }

            override fun onAfterFailure(code: Int, error: String?) {
                // On failure, posts the code and message joined by a comma, so code 500 with
                // message "x" gives "500,x". Observers must tell this apart from a success string.
                taskRewardTiXianData.postValue(code.toString() + "," + error)
            }
        })
    }

    /**
     * 福利任务列表
     */
    fun getTaskList(call: (OneDayBenefitsObjVo?, ApiException?) -> (Unit)) {
        val map = hashMapOf<String, Any>()
        // Reads the location once per call; with no location the request goes out without
        // coordinates, and each coordinate is added only when it is non-null.
        LocationUtil.getInstance(BaseManager.getApplicationContext() as Context).location?.let {
            val latitude = it.get("latitude")
            val longitude = it.get("longitude")
            latitude?.let { map.put("latitude", latitude) }
            longitude?.let { map.put("longitude", longitude) }
        }

        RetrofitRequest.sendGetRequest("/fruit/shop/welfare/list", map,
                object : Subscriber<OneDayBenefitsObjVo>() {
                    override fun onResult(data: OneDayBenefitsObjVo?) {
                        call(data, null)
                    }

                    // After the base handling runs, the callback gets a null result and the error
                    // wrapped in ApiException; on success it gets the data and a null error.
                    override fun onFailure(ex: Throwable?) {
                        super.onFailure(ex)
                        call(null, ApiException(ex))
                    }
                })
    }
}
