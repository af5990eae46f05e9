/*
 * Shows a dimmed dialog with an image loaded through GlideCache and a reward line built from
 * waterNum. For example, waterNum "5" shows "+5红包券". The close icon and the button frame both just
 * dismiss it.
 */
package com.dranero.myfruit.view.dialog

import android.app.Dialog
import android.os.Bundle
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.TextView
import androidx.fragment.app.FragmentActivity
import com.dallevel.module_base.utils.glide.cache.GlideCache
import com.dranero.myfruit.R

class CTRDialog(val activity: FragmentActivity, var waterNum: String) :
    Dialog(activity, R.style.CustomDialog) {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.dialog_ctr)
        GlideCache.loadImg(activity, "gly_gif", findViewById<ImageView>(R.id.ib_fly_gif))
        // A dim amount of 0.9 leaves the content behind the dialog barely visible.
        window?.setDimAmount(0.9f)
        // 关闭
        findViewById<ImageView>(R.id.iv_close).setOnClickListener { dismiss() }
        // 红包
        findViewById<TextView>(R.id.tv_num).text = String.format("+%s红包券", waterNum)
        // The button frame does exactly what the close icon does.
        findViewById<FrameLayout>(R.id.fl_btn).setOnClickListener { dismiss() }
    }
}
