/*
 * Shows a modal failure dialog over a FragmentActivity and puts the given message in its text
 * view. The close icon only dismisses the dialog. The button dismisses it and also finishes the
 * host activity.
 */
package com.dranero.myfruit.view.dialog

import android.app.Dialog
import android.os.Bundle
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView

import androidx.fragment.app.FragmentActivity

import com.dranero.myfruit.R

class WithDrawFailDialog(val activity: FragmentActivity,val message :String) : Dialog(activity,R.style.CustomDialog) {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.dialog_with_draw_no_money)
        // Outside taps do not cancel the dialog, but back still does, because cancelable keeps its
        // default.
        setCanceledOnTouchOutside(false)
        findViewById<TextView>(R.id.tv_with_draw_fail).text = message
        findViewById<ImageView>(R.id.iv_dialog_close).setOnClickListener {
            dismiss()
        }
        findViewById<RelativeLayout>(R.id.rl_with_draw_fail_btn).setOnClickListener {
            dismiss()
            // Runs after dismiss, so the dialog is closed before its host activity ends.
            activity.finish()
        }
    }
}
