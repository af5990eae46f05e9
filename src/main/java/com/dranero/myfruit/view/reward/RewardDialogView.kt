/*
 * Hosts one banner ad view from AdNetwork for the native-ad place id, with a close text over its
 * top end corner. loadAd clears any earlier content before adding both views, so calling it twice
 * does not stack ads, and both the close click and dismiss empty the view.
 */
package com.dranero.myfruit.view.reward

import android.content.Context
import android.util.AttributeSet
import android.view.Gravity
import android.widget.FrameLayout
import android.widget.TextView
import androidx.fragment.app.FragmentActivity
import adnetwork.AdNetwork
import com.zendera.module_base.manager.ad.AppAdManger
import com.zendera.module_base.manager.ad.AppAdService

/**
 * 弹窗底部的信息流广告; the "×" on the ad closes it and calls the loadAd callback.
 */
class RewardDialogView(context: Context, attrs: AttributeSet?) : FrameLayout(context, attrs) {

    fun loadAd(activity: FragmentActivity, cb: () -> Unit) {
        removeAllViews()
        addView(AdNetwork.banner(activity, AppAdManger.getInstance().getAdPlaceId(AppAdService.GY_NATIVE_AD)))
        val close = TextView(activity)
        close.text = "×"
        close.textSize = 20f
        close.setPadding(20, 0, 20, 0)
        // The view is emptied before the callback runs, so the callback sees no ad.
        close.setOnClickListener {
            dismiss()
            cb()
        }
        addView(close, LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, Gravity.END))
    }

    // The placeholder ad has nothing to pause or resume.
    fun onActivityResume() {}

    fun dismiss() {
        removeAllViews()
    }
}
