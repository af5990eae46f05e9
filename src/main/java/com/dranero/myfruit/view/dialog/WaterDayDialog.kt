/*
 * Shows a dialog with one equal-width cell per sign-in day from a WaterDayTaskVo. onCreate
 * inflates the layout, wires the close text and draws any value passed to the constructor, and
 * update can redraw later with a new value. update draws only once llDays exists, so a call made
 * before onCreate just stores the value, and onCreate then draws it.
 */
package com.dranero.myfruit.view.dialog

import android.app.Dialog
import android.os.Bundle
import android.view.Gravity
import android.widget.LinearLayout
import android.widget.TextView
import com.dranero.myfruit.R
import com.dranero.myfruit.vo.WaterDayTaskVo
import androidx.fragment.app.FragmentActivity

/**
 * 每日签到列表：每天的奖励与签到状态（status 1 为已签到）
 */
class WaterDayDialog(val activity: FragmentActivity, private var waterDayTaskVo: WaterDayTaskVo?) :
    Dialog(activity, R.style.CustomDialog) {
    /**
     * Null until onCreate runs; update uses this to tell whether the views exist yet.
     */
    private var llDays: LinearLayout? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.dialog_water_day)
        llDays = findViewById(R.id.ll_days)
        findViewById<TextView>(R.id.tv_water_close).setOnClickListener { dismiss() }
        waterDayTaskVo?.let { update(it) }
    }

    fun update(vo: WaterDayTaskVo) {
        waterDayTaskVo = vo
        val days = llDays ?: return
        days.removeAllViews()
        vo.signList?.forEachIndexed { i, item ->
            days.addView(TextView(context).apply {
                gravity = Gravity.CENTER
                textSize = 12f
                // Day numbers start at 1, so the item at index 0 reads 第1天; any status other than
                // 1 shows as not signed.
                text = String.format("第%d天\n%s元\n%s", i + 1, item.reward, if (item.status == 1) "已签到" else "未签到")
                setBackgroundColor(if (item.status == 1) 0xFFFFD54F.toInt() else 0xFFEEEEEE.toInt())
            }, LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 1f).apply { setMargins(2, 0, 2, 0) })
        }
    }
}
