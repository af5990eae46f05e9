/*
 * Shows the daily check-in rules in a dialog sized to match its parent in both directions. It
 * builds four HTML rule lines and joins them in order. Only the first line depends on num, the
 * watering count needed to check in. The joined text is rendered into tv_rule, and the close icon
 * dismisses the dialog.
 */
package com.dranero.myfruit.view.dialog

import android.app.AlertDialog
import android.content.Context
import android.os.Bundle
import android.text.Html
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import com.dranero.myfruit.R

class ClockRuleDialog(context: Context, val num: Int) :
    AlertDialog(context, R.style.CustomDialog) {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.dialog_clock_rule)
        window?.apply {
            // The window layout is set to MATCH_PARENT in both width and height after
            // setContentView.
            attributes.width = ViewGroup.LayoutParams.MATCH_PARENT
            attributes.height =ViewGroup.LayoutParams.MATCH_PARENT
        }
        // 几次
        val numRule = "<font color='#C28640'>1.</font><font color='#885924'>每日浇水</font><font color='#EB4503'>${num}次</font><font color='#885924'>即为打卡;</font><br></br>"
        // 打卡中断
        val dakaLongDay =
            "<font color='#C28640'>2.</font><font color='#885924'>打卡中断后，打卡天数归零</font><br></br>"
        // 5天以上
        val inFiveDay =
            "<font color='#C28640'>3.</font><font color='#885924'>完成</font><font color='#EB4503'>5日</font><font color='#885924'>打卡后可用</font><font color='#EB4503'>3个</font><font color='#885924'>果子兑换微信红包</font><br></br>"
        // 10天以上
        val inTenDay =
            "<font color='#C28640'>4.</font><font color='#885924'>完成</font><font color='#EB4503'>10日</font><font color='#885924'>打卡后可用</font><font color='#EB4503'>10个</font><font color='#885924'>果子兑换微信红包</font>"
        // 转换
        val data = numRule+dakaLongDay + inFiveDay + inTenDay
        // fromHtml turns each <font color> span into coloured text and each <br></br> into a line
        // break. For example, num 3 renders the first line as "1.每日浇水3次即为打卡;". The strings are
        // joined with no separator, so each line except the last must keep its own trailing break.
        val tvRule = findViewById<TextView>(R.id.tv_rule)
                tvRule.text = Html.fromHtml(data)
        findViewById<ImageView>(R.id.iv_close).setOnClickListener { dismiss() }
    }
}
