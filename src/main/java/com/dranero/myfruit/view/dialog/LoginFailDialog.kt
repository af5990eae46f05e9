/*
 * Shows msg with a button whose label depends on type; whatever the type, a tap reports 1 to the
 * callback, if one is set, and then dismisses.
 */
package com.dranero.myfruit.view.dialog

import android.app.Dialog
import android.content.Context
import android.os.Bundle
import android.widget.TextView
import com.dranero.myfruit.R
import com.zendera.module_base.listener.GameCallBack

/**
 * type 1: the button re-authorizes WeChat (callback value 1); type 0 only closes.
 */
class LoginFailDialog(context: Context, val msg: String?, val type: Int = 0) : Dialog(context, R.style.CustomDialog) {
    private var callBack: GameCallBack? = null

    fun setCallBack(callBack: GameCallBack) {
        this.callBack = callBack
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.dialog_login_fail)
        // Outside taps don't close it, but the back key still can, and that path skips the
        // callback.
        setCanceledOnTouchOutside(false)
        findViewById<TextView>(R.id.tv_fail_msg).text = msg
        val btn = findViewById<TextView>(R.id.tv_fail_btn)
        btn.text = if (type == 1) "去绑定微信" else "我知道了"
        btn.setOnClickListener {
            callBack?.callBack(1)
            dismiss()
        }
    }
}
