/*
 * ViewModel that fetches check-in data and publishes it through clockData. It uses postValue, so
 * results can be posted from any thread. A failed request posts null, which tells observers there
 * is no data.
 */
package com.dranero.myfruit.ui.clock

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel

import com.zendera.module_base.retrofit.RetrofitRequest
import com.zendera.module_base.retrofit.Subscriber

class ClockModel : ViewModel(){
    val clockData: MutableLiveData<ClockInfoVo> by lazy { MutableLiveData<ClockInfoVo>() }

    fun getClockInfo() {
        RetrofitRequest.sendGetRequest("/redpacket/select/redpacket",null,
        object : Subscriber<ClockInfoVo?>(){
            override fun onResult(vo: ClockInfoVo?) {
                clockData.postValue(vo)
            }

            override fun onAfterFailure(code: Int, msg: String?) {
                clockData.postValue(null)
            }
        })
    }

}
