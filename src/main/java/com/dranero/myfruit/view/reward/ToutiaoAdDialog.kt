/*
 * Reward dialog that shows the reward amount, a watch-video button, a close icon and an ad view at
 * the bottom. Both buttons dismiss the dialog before calling their own callback, and taps outside
 * do not close it.
 */
package com.dranero.myfruit.view.reward

import android.app.Dialog
import android.os.Bundle
import android.view.View
import android.widget.TextView
import androidx.fragment.app.FragmentActivity
import com.dranero.myfruit.R

//看视频领奖弹窗
class ToutiaoAdDialog(
    val activity: FragmentActivity, recordId: Int, val rewardNum: String,
    val watchVideo: () -> Unit, val onDissClick: () -> Unit
) : Dialog(activity, R.style.CustomDialog) {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.dialog_toutiao_ad)
        setCanceledOnTouchOutside(false)
        findViewById<TextView>(R.id.tv_reward).text = "恭喜获得$rewardNum"
        findViewById<View>(R.id.btn_watch_video).setOnClickListener {
            dismiss()
            watchVideo()
        }
        findViewById<View>(R.id.iv_close).setOnClickListener {
            dismiss()
            onDissClick()
        }
        // The ad's close button gets an empty callback, so closing the ad leaves this dialog open.
        findViewById<RewardDialogView>(R.id.rewardDialogView).loadAd(activity) {}
    }

    // Not a Dialog callback. The host forwards its resume here for the ad view.
    fun onResume() {
        findViewById<RewardDialogView>(R.id.rewardDialogView).onActivityResume()
    }
}
