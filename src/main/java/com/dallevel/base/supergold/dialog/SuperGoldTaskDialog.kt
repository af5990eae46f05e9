/*
 * Reuses the super-gold layout for the follow-up step, switching the tips and the confirm label on
 * installed: "立即打开" when the app is present, "立即安装" otherwise. Both buttons dismiss before calling
 * their callback, and the back key cannot close the dialog, so the caller learns the choice only
 * through onConfirm or onCancel.
 */
package com.dallevel.base.supergold.dialog

import android.app.Dialog
import android.os.Bundle
import android.widget.TextView
import androidx.fragment.app.FragmentActivity
import com.dranero.myfruit.R

//超级金币任务弹窗: install the downloaded app, or open it once installed
class SuperGoldTaskDialog(
    activity: FragmentActivity, val gold: Int, val title: String, val installed: Boolean,
    val onConfirm: () -> Unit, val onCancel: () -> Unit
) : Dialog(activity, R.style.CustomDialog) {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.dialog_super_gold)
        setCancelable(false)
        findViewById<TextView>(R.id.tv_title).text = title
        findViewById<TextView>(R.id.tv_gold).text = "+${gold}金币"
        findViewById<TextView>(R.id.tv_tips).text = if (installed) "打开应用试玩5秒即可领取" else "安装完成后打开应用试玩即可领取"
        findViewById<TextView>(R.id.btn_confirm).apply {
            text = if (installed) "立即打开" else "立即安装"
            setOnClickListener {
                dismiss()
                onConfirm()
            }
        }
        findViewById<TextView>(R.id.btn_cancel).apply {
            text = "放弃奖励"
            setOnClickListener {
                dismiss()
                onCancel()
            }
        }
    }
}
