/*
 * Picks a title and text by type and shows them with a close button; 0 and 1 have their own texts,
 * and every other value, not only 2, gets the grandson text.
 */
package com.dranero.myfruit.ui.invite.dialog

import android.app.Dialog
import android.content.Context
import android.os.Bundle
import android.widget.TextView
import com.dranero.myfruit.R

/**
 * type 0 今日收益，1 徒弟贡献，2 徒孙贡献
 */
class InviteExplainDialog(val type: Int, context: Context) : Dialog(context, R.style.CustomDialog) {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.dialog_invite_explain)
        val (title, content) = when (type) {
            0 -> "今日收益" to "今日收益是徒弟和徒孙今天为你贡献的收益之和，次日可在收益明细中查看。"
            1 -> "徒弟贡献" to "你直接邀请的好友是你的徒弟，徒弟每次领取红包，你都能获得额外的贡献收益。"
            else -> "徒孙贡献" to "徒弟邀请的好友是你的徒孙，徒孙每次领取红包，你也能获得额外的贡献收益。"
        }
        findViewById<TextView>(R.id.tv_explain_title).text = title
        findViewById<TextView>(R.id.tv_explain_content).text = content
        // The only button just dismisses; no result goes back to the caller.
        findViewById<TextView>(R.id.tv_explain_btn).setOnClickListener { dismiss() }
    }
}
