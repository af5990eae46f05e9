/*
 * Hosts a WaterDayDialog as this fragment's dialog and refreshes it one second after every resume.
 * Each refresh fetches the daily task list and passes it to the dialog through update. It then
 * looks for the first sign entry whose status is 0. If the host activity is still alive, it shows
 * a normal reward dialog with that entry's reward and calls BusManager.refreshGame.
 */
package com.dranero.myfruit.view.dialog

import android.app.Dialog
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import androidx.fragment.app.DialogFragment
import com.dranero.myfruit.view.reward.AdDialogFragment
import com.dranero.myfruit.vo.WaterDayTaskVo
import com.zendera.module_base.BusManager
import com.zendera.module_base.retrofit.RetrofitRequest
import com.zendera.module_base.retrofit.Subscriber
import com.zendera.module_base.utils.ToastUtils

/**
 * 日常任务浇水签到
 */
class DaySignWaterDialogFragment : DialogFragment() {

    /**
     * Lazy, so the activity is read when the dialog is first needed.
     */
    private val waterDayDialog: WaterDayDialog by lazy {
        WaterDayDialog(requireActivity(), null)
    }

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        // Returns the lazily built WaterDayDialog, so the shown dialog is the same object that
        // getDate updates.
        return waterDayDialog
    }

    override fun onResume() {
        super.onResume()
        // Because this runs on every resume, returning to the fragment fetches the list again. The
        // reward dialog can then appear again while an entry still has status 0.
        Handler(Looper.getMainLooper()).postDelayed(object : Runnable {
            override fun run() {
                getDate()
            }
        }, 1000L)
    }

    fun getDate() {
        // 1. 展示签到列表
        // 2. 未签到弹出奖励框
        RetrofitRequest.sendGetRequest("/guoyuan/daily/task/list", null, object : Subscriber<WaterDayTaskVo>() {
            // On failure only a toast is shown, and the dialog keeps its current contents.
            override fun onAfterFailure(code: Int, msg: String?) {
                ToastUtils.show(msg)
            }

            override fun onResult(t: WaterDayTaskVo?) {
                if (t != null) {
                    // 更新数据
                    waterDayDialog.update(t)
                    // 签到奖励弹窗
                    val signList = t.signList
                    if (signList != null) {
                        for (item in signList) {
                            // Entries are checked in list order, and only the first entry with
                            // status 0 is handled. For example, statuses [1, 0, 0] show one
                            // reward, for the second entry.
                            if (item.status == 0) {
                                // 签到
                                val activity = activity
                                // The host activity is read when the response arrives, because the
                                // fragment may already be detached or the activity may be
                                // finishing.
                                if (activity != null && !activity.isFinishing) {
                                    AdDialogFragment().showNormalRewardDialog(
                                        activity, item.reward.toString()
                                    )
                                    BusManager.refreshGame()
                                }
                                // Returns whether or not the reward was shown, so later entries
                                // with status 0 are never considered.
                                return
                            }
                        }
                    }
                }
            }
        })
    }
}
