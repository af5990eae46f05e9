/*
 * Sends the trimmed code as invitationCode with place 0 to inputInviteCode, and rejects an empty
 * code locally with a toast and no request. On success onBind runs before dismiss. On failure the
 * server message is shown and the dialog stays open for another try. Cancel only dismisses.
 */
package com.dranero.myfruit.ui.invite.dialog

import android.app.Dialog
import android.content.Context
import android.os.Bundle
import android.widget.EditText
import android.widget.TextView
import com.dranero.myfruit.R
import com.zendera.module_base.net.ApiService
import com.zendera.module_base.retrofit.RetrofitRequest
import com.zendera.module_base.retrofit.Subscriber
import com.zendera.module_base.utils.ToastUtils

/**
 * 填写师傅的邀请码；绑定成功后回调并关闭
 */
class InviteCodeDialog(context: Context, val onBind: () -> Unit) : Dialog(context, R.style.CustomDialog) {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.dialog_invite_code)
        val etCode = findViewById<EditText>(R.id.et_invite_code)
        findViewById<TextView>(R.id.tv_invite_code_cancel).setOnClickListener { dismiss() }
        findViewById<TextView>(R.id.tv_invite_code_ok).setOnClickListener {
            val code = etCode.text.toString().trim()
            if (code.isEmpty()) {
                ToastUtils.show("请输入邀请码")
                return@setOnClickListener
            }
            val params: MutableMap<String, Any> = HashMap()
            params["invitationCode"] = code
            params["place"] = 0
            RetrofitRequest.sendPostRequest(ApiService.inputInviteCode, params, object : Subscriber<Any?>() {
                override fun onResult(t: Any?) {
                    // Reached only after the server accepts the code, so a failed bind never calls
                    // onBind.
                    onBind()
                    dismiss()
                }

                override fun onAfterFailure(code: Int, msg: String?) {
                    ToastUtils.show(msg)
                }
            })
        }
    }
}
