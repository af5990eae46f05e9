/*
 * Shows a one-button dialog announcing a ranking reward: rankDay, index and gold are spliced into
 * an HTML string whose font tags colour the three values apart from the fixed text, and gold also
 * appears alone in tv_gold.
 */
package com.dranero.myfruit.ui.rank

import android.app.Dialog
import android.content.Context
import android.os.Bundle
import android.text.Html
import android.widget.TextView

import com.dranero.myfruit.R

class RankRewardDialog(context: Context, rankDay: String, index: Int, gold: Int) :
    Dialog(context, R.style.CustomDialog) {

    val gold = gold
    val index = index
    val rankDay = rankDay

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Touching outside does not close it; the iv_btn listener dismisses it.
        setCanceledOnTouchOutside(false)
        setContentView(R.layout.dialog_rank_reward)

        findViewById<TextView>(R.id.iv_btn).setOnClickListener {
            dismiss()
        }

        val content = "<font color=#956039>恭喜获得</font><font color=#FA493A>${rankDay}</font><font color=#956039>期排行榜第</font><font color=#FA493A>${index}</font><font color=#956039>名，奖励</font><font color=#FA493A>${gold}</font><font color=#956039>红包券</font>"
        findViewById<TextView>(R.id.tv_title).text = Html.fromHtml(content)
        findViewById<TextView>(R.id.tv_gold).text = gold.toString()
    }
}
