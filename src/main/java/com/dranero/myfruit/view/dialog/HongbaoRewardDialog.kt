/*
 * Shows a full-screen, heavily dimmed reward dialog. On creation it loads an ad into
 * RewardDialogView and posts typeId "0" to the reward endpoint, then shows the returned text in
 * tv_nums. dismiss is overridden to refresh user info through CocosManager. onResume is a plain
 * method that the owner must call to pass resume on to the ad view.
 */
package com.dranero.myfruit.view.dialog

import android.app.Dialog
import android.os.Bundle
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.fragment.app.FragmentActivity
import com.dranero.myfruit.R
import com.dranero.myfruit.manager.CocosManager
import com.dranero.myfruit.view.reward.RewardDialogView
import com.zendera.module_base.retrofit.RetrofitRequest
import com.zendera.module_base.retrofit.Subscriber

class HongbaoRewardDialog(val activity: FragmentActivity) :
    Dialog(activity, R.style.CustomDialog) {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.dialog_hongbao_reward)

        window?.apply {
            attributes.width = ViewGroup.LayoutParams.MATCH_PARENT
            attributes.height = ViewGroup.LayoutParams.MATCH_PARENT
            setDimAmount(0.9f)
        }
        setCanceledOnTouchOutside(false)
        // 广告
        findViewById<RewardDialogView>(R.id.rewardDialogView).loadAd(activity) {  }
        // 关闭
        findViewById<ImageView>(R.id.iv_close).setOnClickListener {
            dismiss()
        }

        val params = HashMap<String, Any>()
        params["typeId"] = "0"
        // 领取红包奖励
        RetrofitRequest.sendPostRequest("/fast/redpacket/receive/reward", params, object : Subscriber<String>() {
            override fun onResult(result: String?) {
                result?.let {
                    findViewById<TextView>(R.id.tv_nums).text = it
                }
            }
        })
    }

    /**
     * This is not a Dialog lifecycle override, so the owner must call it from its own onResume.
     * Call it only after onCreate has set the content view.
     */
    fun onResume() {
        findViewById<RewardDialogView>(R.id.rewardDialogView).onActivityResume()
    }

    override fun dismiss() {
        // The early return means dismissing a dialog that is not showing does nothing. This keeps
        // refreshUserInfo to one call for each time the dialog is shown.
        if (!isShowing) return
        super.dismiss()
        // 刷新用户信息
        CocosManager.refreshUserInfo(4)
    }
}
