/*
 * Shows a reward offer from a SuperGoldInfo, falling back to fixed button labels when btn1Txt or
 * btn2Txt is null, and the back key cannot close it. Confirm dismisses, sets
 * SuperGoldHelper.isBeginning and plays a reward video; shouldTodo(true) fires only when that
 * video's listener reports onClose. Any app download the ad reports is left in SuperGoldHelper's
 * shared fields rather than passed to shouldTodo. Cancel dismisses, then calls onCancel before
 * shouldTodo(false).
 */
package com.dallevel.base.supergold.dialog

import android.app.Activity
import android.app.Dialog
import android.os.Bundle
import android.widget.TextView
import adnetwork.AdNetwork
import com.dallevel.base.supergold.SuperGoldHelper
import com.dranero.myfruit.R
import com.dranero.myfruit.ad.supergold.vo.SuperGoldInfo
import com.zendera.module_base.manager.ad.AppAdManger
import com.zendera.module_base.manager.ad.AppAdService

//超级金币弹窗: 领取 starts the task with the app ad, 放弃 drops it; shouldTodo tells which
class SuperGoldDialog(
    val activity: Activity, val info: SuperGoldInfo,
    val shouldTodo: (Boolean) -> Unit, val onCancel: () -> Unit
) : Dialog(activity, R.style.CustomDialog) {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.dialog_super_gold)
        setCancelable(false)
        findViewById<TextView>(R.id.tv_title).text = info.windowTxt
        findViewById<TextView>(R.id.tv_gold).text = "+${info.gold}金币"
        findViewById<TextView>(R.id.tv_tips).text = info.tips
        findViewById<TextView>(R.id.btn_confirm).apply {
            text = info.btn1Txt ?: "立即领取"
            setOnClickListener {
                dismiss()
                // Set as soon as the video is requested, not when it closes, and nothing in this
                // dialog resets it.
                SuperGoldHelper.isBeginning = true
                val adPlaceId = AppAdManger.getInstance().getAdPlaceId(AppAdService.GY_VIDEO_AD)
                AdNetwork.showRewardVideo(activity, adPlaceId, object : AdNetwork.Listener {
                    override fun onShow() {}

                    override fun onClose() {
                        shouldTodo(true)
                    }

                    // Overwrites any earlier path and platform, so only the latest reported
                    // download is kept; plantForm keeps the field's own spelling.
                    override fun onAppDownloaded(filePath: String, platform: String) {
                        SuperGoldHelper.filePath = filePath
                        SuperGoldHelper.plantForm = platform
                    }
                })
            }
        }
        findViewById<TextView>(R.id.btn_cancel).apply {
            text = info.btn2Txt ?: "放弃奖励"
            setOnClickListener {
                dismiss()
                onCancel()
                shouldTodo(false)
            }
        }
    }
}
