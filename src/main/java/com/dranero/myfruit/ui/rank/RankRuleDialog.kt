/*
 * Shows the ranking rules layout in a dialog that closes from its iv_btn button.
 */
package com.dranero.myfruit.ui.rank

import android.app.Dialog
import android.content.Context
import android.os.Bundle
import android.widget.TextView

import com.dranero.myfruit.R

class RankRuleDialog(context: Context) : Dialog(context, R.style.CustomDialog) {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.dialog_rank_rule)
        // No other view is wired, so the rules text comes entirely from the layout.
        findViewById<TextView>(R.id.iv_btn).setOnClickListener {
            dismiss()
        }
    }
}
