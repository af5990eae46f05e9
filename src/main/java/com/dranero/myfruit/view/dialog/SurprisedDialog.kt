/*
 * Full-screen surprise dialog that shows the given text and hides the close button and
 * rewardDialogView until two seconds after creation. Closing runs showInsertAdCallback and then
 * dismisses. Tapping ll_top dismisses and requests a video ad through CocosManager. The
 * rewardDialogView load callback also dismisses. The host must forward its resume to
 * onActivityResume.
 */
package com.dranero.myfruit.view.dialog

import android.app.Dialog
import android.os.Bundle
import android.view.View
import android.view.WindowManager
import android.widget.TextView
import androidx.fragment.app.FragmentActivity
import com.dranero.myfruit.R
import com.dranero.myfruit.manager.CocosManager
import com.zendera.module_base.manager.ad.AppAdService
import com.zendera.module_base.utils.EgouAnimationUtils
import kotlinx.android.synthetic.main.dialog_surprised.*

//惊喜弹窗
class SurprisedDialog(val context: FragmentActivity, val text: String,val id:String, val showInsertAdCallback: () -> Unit) : Dialog(context, R.style.CustomDialog) {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.dialog_surprised)
        setCanceledOnTouchOutside(false)
        window?.attributes?.width  = WindowManager.LayoutParams.MATCH_PARENT
        window?.attributes?.height = WindowManager.LayoutParams.MATCH_PARENT

        findViewById<TextView>(R.id.tv_text).text=text
        // Posted on tv_text, so it runs on the UI thread after 2000 ms.
        tv_text.postDelayed(Runnable {
            iv_close.visibility=View.VISIBLE
            rewardDialogView.visibility=View.VISIBLE
        }, 2000)


        iv_close.setOnClickListener {
            // The callback runs before dismiss, while the dialog is still showing.
            showInsertAdCallback.invoke()
            dismiss()
        }

        rewardDialogView.loadAd(context) {
            dismiss()
        }

        EgouAnimationUtils.showRepeatBtn(this.surprised_hongbao_btn,false,350)

        ll_top.setOnClickListener {
            // Dismisses first, then requests the GY_VIDEO_AD video.
            dismiss()
            CocosManager.showVideoAd(AppAdService.GY_VIDEO_AD)
        }

    }

    fun onActivityResume() {
        rewardDialogView.onActivityResume()
    }

}
