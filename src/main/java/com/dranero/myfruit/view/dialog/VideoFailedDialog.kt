/*
 * Dimmed dialog whose buttons and rewardDialogView load callback all just dismiss it. The host
 * must call onResume from its own resume.
 */
package com.dranero.myfruit.view.dialog

import android.app.Dialog
import android.os.Bundle
import androidx.fragment.app.FragmentActivity
import com.dranero.myfruit.R
import kotlinx.android.synthetic.main.dialog_video_failed.*

//视频未看完弹窗
class VideoFailedDialog(val activity: FragmentActivity,val jumpType:Int) : Dialog(activity, R.style.CustomDialog) {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.dialog_video_failed)
        window?.setDimAmount(0.9f)

        btn_task.setOnClickListener {
            dismiss()

        }

        iv_close.setOnClickListener {
            dismiss()
        }

        rewardDialogView.loadAd(activity) {
            dismiss()
        }
    }

    override fun dismiss() {
        // Runs on every dismiss path, including back-press cancel, because Dialog.cancel ends in
        // dismiss; rewardDialogView is dismissed before the dialog itself.
        rewardDialogView.dismiss()
        super.dismiss()
    }

    fun onResume() {
        rewardDialogView.onActivityResume()
    }
}
