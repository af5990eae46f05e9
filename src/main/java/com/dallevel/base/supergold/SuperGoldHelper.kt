/*
 * Tracks one process-wide task for the offer flow: ifShowSuperGold asks the server whether to show
 * the offer window and saves its gold and title, and onResume, run each time an activity comes
 * back to the foreground, moves the task on from downloaded file to install to opened app. Once
 * the app is open, the next onResume calls getReward, whose success resets everything through
 * clearTask. The shown code assigns filePath, plantForm and isBeginning only in clearTask, so
 * callers must set them before onResume can do anything. A separate helper shows a custom centred
 * toast.
 */
package com.dallevel.base.supergold

import android.app.Activity
import android.content.Context
import android.text.TextUtils
import android.util.TypedValue
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.widget.TextView
import android.widget.Toast
import androidx.fragment.app.FragmentActivity
import com.dallevel.base.supergold.dialog.SuperGoldDialog
import com.dallevel.base.supergold.dialog.SuperGoldTaskDialog
import com.dranero.myfruit.R
import com.dranero.myfruit.ad.cvr.CvrFileUtils
import com.dranero.myfruit.ad.supergold.vo.SuperGoldInfo
import com.dranero.myfruit.manager.CocosManager
import com.dranero.myfruit.view.reward.AdDialogFragment
import com.zendera.module_base.retrofit.RetrofitRequest
import com.zendera.module_base.retrofit.Subscriber
import com.zendera.module_base.utils.AppUtils
import com.zendera.module_base.utils.LocationUtil
import com.zendera.module_base.utils.LogUtils
import com.zendera.module_base.utils.ToastUtils
import java.io.File

object SuperGoldHelper {

    /**
     * onResume checks these flags in a fixed order: isOpened first, then isBeginning or
     * isInstalling; clearTask resets all of them together.
     */
    var isInstalling = false
    var isBeginning = false
    var isOpened = false
    /**
     * onResume only looks at the file when both filePath and plantForm are non-empty.
     */
    var filePath: String? = null
    var gold: Int = 0
    var title: String = ""
    var plantForm: String? = null  //youliangbao

    /**
     * shouldTodo gets false when the result is null, the switch is not "on", or the request fails;
     * otherwise the dialog receives it and uses clearTask as its other callback.
     */
    fun ifShowSuperGold(activity: Activity, descStr: String, shouldTodo: (Boolean) -> Unit) {
        val map = hashMapOf<String, Any>()
        LocationUtil.getInstance(activity).location?.let {
            val longitude = it["longitude"]
            val latitude = it["latitude"]
            // Each coordinate is added only if present, so the request may carry neither.
            if (null != latitude) map["latitude"] = latitude
            if (null != longitude) map["longitude"] = longitude
        }
        RetrofitRequest.sendPostRequest("/super/gold/windowIsShow", map, object : Subscriber<SuperGoldInfo>() {
            override fun onResult(info: SuperGoldInfo?) {
                if (info == null) {
                    shouldTodo(false)
                } else {
                    // gold and title are saved before the dialog shows because the later task
                    // dialog reuses them.
                    if (info.onoff == "on") {
                        gold = info.gold
                        title = info.windowTxt ?: ""
                        SuperGoldDialog(activity, info, shouldTodo) {
                            clearTask()
                        }.show()
                    } else {
                        shouldTodo(false)
                    }
                }
            }

            override fun onAfterFailure(errorCode: Int, msg: String?) {
                super.onAfterFailure(errorCode, msg)
                shouldTodo(false)
            }
        })
    }


    //------------------------------------------------------------------------
    var superGoldTaskDialog: SuperGoldTaskDialog? = null

    fun onResume(activity: FragmentActivity) {
        // Stops a second task dialog from stacking on a resume while one is still showing.
        if (superGoldTaskDialog?.isShowing == true) return  //当前已有提示框
        if (isOpened) {
            //应用已打开,领取奖励
            getReward(activity)
            return
        }
        if (!isBeginning && !isInstalling) return  //不在下载 不在安装
        //下载完成 + 判断是 安装 或 打开
        if (plantForm.isNullOrEmpty() || filePath.isNullOrEmpty()) return
        // The check above means filePath cannot be null here.
        val file = File(filePath!!)
        // A deleted or missing file ends the task.
        if (!file.exists()) {
            clearTask()
        } else {
            val apkInfo = CvrFileUtils.getApkInfoByFile(activity, file)
            // If no apk info can be read, nothing changes and the next resume tries again.
            apkInfo?.let {
                val installed = apkInfo.isInstalled
                // For example, isInstalling is true but the package is still not installed on
                // return, so the install did not finish and the task is cleared.
                if (isInstalling && !installed) { //安装失败
                    clearTask()
                    return
                }
                LogUtils.d("SuperGoldOnResume->", "SuperGoldTaskDialog")
                // Opening sets isOpened so the next resume claims the reward; installing sets
                // isInstalling so the next resume checks the install; the last callback clears the
                // task.
                superGoldTaskDialog = SuperGoldTaskDialog(activity, gold, title, installed, {
                    if (installed) {
                        CvrFileUtils.openApp(activity, apkInfo.apkPackageName)
                        isOpened = true
                        ToastUtils.showCenterToastShort("试玩5秒可领取奖励")
                    } else {
                        CvrFileUtils.installApk(activity, apkInfo.apkPath)
                        isInstalling = true
                    }
                }) {
                    clearTask()
                }
                superGoldTaskDialog?.show()
            }
        }
    }

    internal fun clearTask() {
        isOpened = false
        isBeginning = false
        isInstalling = false
        filePath = null
        plantForm = null
        gold = 0
        title = ""
    }

    private fun getReward(activity: FragmentActivity) {
        val map = hashMapOf<String, Any>()
        // The literal "youliangbao" maps to 2 and any other value to 1; a null plantForm sends no
        // advertiser key.
        plantForm?.let {
            when (it) {
                "youliangbao" -> map["advertiser"] = 2
                else -> map["advertiser"] = 1
            }
        }
        RetrofitRequest.sendPostRequest("/super/gold/awardGoldPlus", map, object : Subscriber<String>() {
            override fun onResult(result: String?) {
                // State is cleared only on a non-null result; a null result or a failure leaves
                // isOpened set, so the next onResume posts the claim again.
                result?.let {
                    clearTask()
                    CocosManager.refreshUserInfo(4)
                    AdDialogFragment().showNormalRewardDialog(activity, "恭喜获得", it, "红包券", "")
                }
            }

            override fun onAfterFailure(errorCode: Int, msg: String?) {
                super.onAfterFailure(errorCode, msg)
                ToastUtils.show(msg)
            }
        })
    }

    //自定义toast----------------------------------------------------------------------------------------------
    fun showFlyVideoToast(context: Context?, hint1: String?, hint2: String?) {
        // A null context returns without showing anything.
        if (context == null) return
        try {
            val view = LayoutInflater.from(context).inflate(R.layout.toast_custom_html_video_ad, null)
            val tvHint1: TextView = view.findViewById(R.id.tv_hint1)
            val tvHint2: TextView = view.findViewById(R.id.tv_hint2)
            // An empty hint1 hides the first line and raises the second to 22sp; if both are
            // empty, both lines are hidden.
            if (!TextUtils.isEmpty(hint1)) {
                tvHint1.text = hint1
            } else {
                tvHint1.visibility = View.GONE
                tvHint2.setTextSize(TypedValue.COMPLEX_UNIT_SP, 22f)
            }
            if (!TextUtils.isEmpty(hint2)) {
                tvHint2.text = hint2
            } else {
                tvHint2.visibility = View.GONE
            }
            // The toast is created with empty text and its view replaced by the inflated layout.
            val toast = Toast.makeText(context.applicationContext, "", Toast.LENGTH_LONG)
            toast.setGravity(Gravity.CENTER, 0, 0)
            toast.view = view
            // With notifications disabled the toast goes through ToastUtils.showSystemToast
            // instead of show().
            if (AppUtils.isNotificationEnabled(context)) {
                toast.show()
            } else {
                ToastUtils.showSystemToast(toast)
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }
}
