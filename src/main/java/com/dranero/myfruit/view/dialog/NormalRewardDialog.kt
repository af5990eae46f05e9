/*
 * Full-screen reward dialog that puts the four constructor strings into its text views as given
 * and starts rewardDialogView loading on create. The host must forward its resume to onResume so
 * that rewardDialogView gets onActivityResume.
 */
package com.dranero.myfruit.view.dialog

import android.app.Dialog
import android.os.Bundle
import android.view.WindowManager
import androidx.fragment.app.FragmentActivity
import com.dranero.myfruit.R
import kotlinx.android.synthetic.main.dialog_normal_reward.*

//普通红包发放弹窗
class NormalRewardDialog(val activity: FragmentActivity, val title: String, val number: String, val unit: String, val desc: String) : Dialog(activity, R.style.CustomDialog) {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.dialog_normal_reward)
        setCanceledOnTouchOutside(false)
        window?.attributes?.width  = WindowManager.LayoutParams.MATCH_PARENT
        window?.attributes?.height = WindowManager.LayoutParams.MATCH_PARENT

        tv_title.text = title
        tv_number.text = number
        tv_unit.text = unit
        tv_desc.text = desc

        iv_close.setOnClickListener {
            dismiss()
        }

        // Empty callback: unlike SurprisedDialog and VideoFailedDialog, the end of loadAd does not
        // dismiss this dialog.
        rewardDialogView.loadAd(activity) {}
    }

    fun onResume() {
        rewardDialogView.onActivityResume()
    }

}
