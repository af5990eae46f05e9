/*
 * Fetches invite and benefit data with GET requests through RetrofitRequest and publishes each
 * result in its own lazily created MutableLiveData for screens to observe. Each getter sends one
 * request. Success posts the parsed body, and failure posts null. Three of the four getters also
 * show the failure message as a toast. postValue can be called from any thread and delivers to
 * observers on the main thread.
 */
package com.dranero.myfruit.ui.invite

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel

import com.dranero.myfruit.ui.invite.vo.BenefitVo
import com.dranero.myfruit.ui.invite.vo.InvitePageInfo
import com.dranero.myfruit.ui.invite.vo.InviteWalletPageInfo
import com.dranero.myfruit.ui.invite.vo.WithDrawRewordVo
import com.zendera.module_base.retrofit.RetrofitRequest
import com.zendera.module_base.retrofit.Subscriber
import com.zendera.module_base.utils.ToastUtils

class InviteModel : ViewModel() {
    /**
     * The lazy holders are created on first access, so an observer and a later callback always
     * reach the same LiveData.
     */
    val invitePagerInfo: MutableLiveData<InvitePageInfo> by lazy { MutableLiveData<InvitePageInfo>() }
    val inviteWalletPageInfo by lazy { MutableLiveData<InviteWalletPageInfo>() }
    val withDrawList by lazy { MutableLiveData<List<WithDrawRewordVo>>() }

    fun getInvitePageInfo() {
        val path = "/guoyuan/invite/friendsPage"
        RetrofitRequest.sendGetRequest(path, null, object : Subscriber<InvitePageInfo>() {
            override fun onResult(t: InvitePageInfo?) {
                invitePagerInfo.postValue(t)
            }

            override fun onAfterFailure(code: Int, msg: String?) {
               // Only this failure path posts null without a toast, so observers must read null as
               // a failed load.
               invitePagerInfo.postValue(null)
            }

        })
    }

    fun getInviteWalletPageInfo() {
        val path = "/guoyuan/invite/friendsWithdrawalPage"
        RetrofitRequest.sendGetRequest(path, null, object : Subscriber<InviteWalletPageInfo>() {
            override fun onResult(t: InviteWalletPageInfo?) {
                inviteWalletPageInfo.postValue(t)
            }

            override fun onAfterFailure(code: Int, msg: String?) {
                ToastUtils.show(msg)
                inviteWalletPageInfo.postValue(null)
            }

        })
    }

    fun getWithDrawList(pageSize: Int, pageNum: Int) {
        val path = "/guoyuan/invite/withdrawalList"

        // The paging values travel in the parameter map under pageSize and pageNum; for example,
        // getWithDrawList(20, 2) sends pageSize=20 and pageNum=2.
        val map = hashMapOf<String, Any>()
        map["pageSize"] = pageSize
        map["pageNum"] = pageNum
        RetrofitRequest.sendGetRequest(path, map, object : Subscriber<List<WithDrawRewordVo>>() {
            override fun onResult(t: List<WithDrawRewordVo>?) {
                withDrawList.postValue(t)
            }

            override fun onAfterFailure(code: Int, msg: String?) {
                withDrawList.postValue(null)
                ToastUtils.show(msg)
            }

        })
    }

    /**
     * InviteBenefitActivity observes this list and shows its empty view for both null and an empty
     * list.
     */
    val benefitList by lazy { MutableLiveData<List<BenefitVo>>() }
    fun getBenefitList() {
        val path = "/guoyuan/payTribute/yield/detail"

        RetrofitRequest.sendGetRequest(path, null, object : Subscriber<List<BenefitVo>>() {
            override fun onResult(t: List<BenefitVo>?) {
                benefitList.postValue(t)
            }

            override fun onAfterFailure(code: Int, msg: String?) {
                benefitList.postValue(null)
                ToastUtils.show(msg)
            }

        })
    }
}
