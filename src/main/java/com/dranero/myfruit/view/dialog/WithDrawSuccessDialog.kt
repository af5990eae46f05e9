/*
 * Shows a modal success dialog over a FragmentActivity with the given amount, suffixed with 元. The
 * close icon only dismisses the dialog. The button dismisses it and also finishes the host
 * activity.
 */
package com.dranero.myfruit.view.dialog

import android.app.Dialog
import android.os.Bundle
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView

import androidx.fragment.app.FragmentActivity

import com.dranero.myfruit.R

class WithDrawSuccessDialog(val activity: FragmentActivity,val rmb:String) :Dialog(activity,R.style.CustomDialog){

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.dialog_with_draw_success)
        // Dims the backdrop to 90%. The safe call skips this when getWindow returns null.
        window?.setDimAmount(0.9f)
        setCanceledOnTouchOutside(false)
        // The amount is inserted as given, with no formatting, so rmb "5.00" shows as "5.00元".
        findViewById<TextView>(R.id.with_draw_money).text = String.format("%s元",rmb)
        findViewById<ImageView>(R.id.iv_dialog_close).setOnClickListener {
            dismiss()
        }
        findViewById<RelativeLayout>(R.id.rl_with_draw_succes_btn).setOnClickListener {
            dismiss()
            activity.finish()
        }
    }
}
