/*
 * Shows an amount with 元 appended, so "0.3" becomes "0.3元", and closes on its button;
 * cancelOutside decides whether outside taps close it too.
 */
package com.dranero.myfruit.view.dialog

import android.app.Dialog
import android.content.Context
import android.os.Bundle
import android.widget.TextView
import com.dranero.myfruit.R

class RmbRewardDialog(context: Context, val rmb: String, val cancelOutside: Boolean) : Dialog(context, R.style.CustomDialog) {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.dialog_rmb_reward)
        setCanceledOnTouchOutside(cancelOutside)
        findViewById<TextView>(R.id.tv_reward_rmb).text = String.format("%s元", rmb)
        findViewById<TextView>(R.id.tv_reward_btn).setOnClickListener { dismiss() }
    }
}
