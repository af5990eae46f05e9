/*
 * Consent dialog for the privacy policy and the user agreement. The two text links open the
 * matching BaseConstants address in CommonWebViewActivity, with a Chinese page title. The agree
 * and disagree controls only forward to the caller's UserAgreementclick. The dialog never
 * dismisses itself, so the callback owner must close it or act on the refusal.
 */
package com.dranero.myfruit.view.dialog

import android.app.Dialog
import android.os.Bundle
import android.widget.ImageView
import android.widget.TextView
import androidx.fragment.app.FragmentActivity
import com.dranero.myfruit.R
import com.zendera.module_base.config.BaseConstants
import com.zendera.module_base.ui.CommonWebViewActivity

class PrivateAgreementDialog(val activity: FragmentActivity,val userAgreementclick:UserAgreementclick) : Dialog(activity, R.style.CustomDialog) {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.dialog_private_agreement)
        window?.setDimAmount(0.3f)
        // Outside taps are ignored, which leaves the agree and disagree controls as the handled
        // ways out.
        setCanceledOnTouchOutside(false)
        findViewById<TextView>(R.id.private_agreement).setOnClickListener {
            CommonWebViewActivity.open(context, BaseConstants.USER_PRIVACY,"隐私协议")
        }
        findViewById<TextView>(R.id.user_agreement).setOnClickListener {
            CommonWebViewActivity.open(context,BaseConstants.USER_AGREEMENT,"用户协议")
        }

        findViewById<ImageView>(R.id.iv_agree).setOnClickListener{
            userAgreementclick.clickAgree()
        }
        findViewById<TextView>(R.id.tv_not_agree).setOnClickListener{
            userAgreementclick.clickNotAgree()
        }
    }

    /**
     * Implemented by the caller; a method fires on each tap, so repeated taps call it again.
     */
    interface UserAgreementclick {
        fun clickAgree();
        fun clickNotAgree();
    }
}
