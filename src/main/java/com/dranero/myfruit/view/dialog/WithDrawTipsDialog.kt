/*
 * Shows a dialog built from a ClockIsFriend record: progress, an invite target text and an
 * optional underlined direct-withdraw link. The main button opens InviteActivity. The link hands
 * control to the caller's ClickTixian callback. Whether the link appears depends only on
 * info.money being above zero.
 */
package com.dranero.myfruit.view.dialog

import android.app.Dialog
import android.content.Intent
import android.graphics.Paint
import android.os.Bundle
import android.view.View
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView

import androidx.fragment.app.FragmentActivity

import com.dranero.myfruit.R
import com.dranero.myfruit.ui.clock.ClockInfoVo
import com.dranero.myfruit.ui.invite.InviteActivity

import java.math.BigDecimal

class WithDrawTipsDialog(val activity: FragmentActivity, val info: ClockInfoVo.ClockIsFriend,val tixianCallback: ClickTixian) : Dialog(activity,R.style.CustomDialog){

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.dialog_with_draw_tips)
        window?.setDimAmount(0.9f)
        setCanceledOnTouchOutside(false)
        // Shows jd over x, so jd 2 and x 5 gives "当前进度：2/5".
        findViewById<TextView>(R.id.tv_with_draw_jd).text = "当前进度："+info.jd+"/"+info.x
        // Assigning flags replaces every paint flag, including anti-aliasing, so the next line
        // turns anti-aliasing back on.
        findViewById<TextView>(R.id.tv_with_draw_tixian).paint.flags = Paint.UNDERLINE_TEXT_FLAG
        findViewById<TextView>(R.id.tv_with_draw_tixian).paint.isAntiAlias = true

        // BigDecimal throws NumberFormatException if money is not a numeric string. A money of "0"
        // or a negative amount hides the link. A money of "1.5" shows the link and appends the 1.5
        // amount.
        if (BigDecimal(info.money).toDouble() <= 0){
            findViewById<TextView>(R.id.tv_with_draw_top_text).text = "邀请"+info.x+"个有效好友可提现"+info.y+"元"
            findViewById<TextView>(R.id.tv_with_draw_tixian).visibility = View.GONE
        }else{
            findViewById<TextView>(R.id.tv_with_draw_top_text).text = "邀请"+info.x+"个有效好友可提现"+info.y+"元，直接提现仅可提现"+info.money+"元"
            findViewById<TextView>(R.id.tv_with_draw_tixian).visibility = View.VISIBLE
        }
        findViewById<RelativeLayout>(R.id.rl_with_draw_tip_btn).setOnClickListener {
            dismiss()
            activity.startActivity(Intent(activity,InviteActivity::class.java))
        }
        findViewById<ImageView>(R.id.iv_dialog_close).setOnClickListener {
            dismiss()
        }
        // The callback runs first and the dialog is dismissed afterwards.
        findViewById<TextView>(R.id.tv_with_draw_tixian).setOnClickListener {
            tixianCallback.clickTixian()
            dismiss()
        }
    }


    /**
     * The caller implements this interface to handle a tap on the direct-withdraw link.
     */
    interface  ClickTixian{
        fun clickTixian()
    }
}
