/*
 * Shows num in tv_nums. Its only button calls CocosManager.refreshUserInfo(4) and then dismisses
 * the dialog.
 */
package com.dranero.myfruit.view.dialog

import android.app.Dialog
import android.content.Context
import android.os.Bundle
import android.widget.TextView
import com.dranero.myfruit.R
import com.dranero.myfruit.manager.CocosManager

class HongbaoNoAdDialog(mContext: Context,val num: String) :
    Dialog(mContext, R.style.CustomDialog) {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.dialog_hongbao_noad)

        // Touches outside the dialog do not close it. Back-key cancel is unchanged, and that path
        // skips the refresh that the button performs.
        setCanceledOnTouchOutside(false)
        findViewById<TextView>(R.id.iv_kxsx_btn).setOnClickListener {
            CocosManager.refreshUserInfo(4)
            dismiss()
        }
        // 数字
        findViewById<TextView>(R.id.tv_nums).text = num
    }
}
