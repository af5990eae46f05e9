/*
 * Plays the full-screen ad of the GY_FULL_AD place, logs each showing tagged with from and the
 * place id, and calls onClose when the ad listener reports close.
 */
package com.dranero.myfruit.ad

import android.app.Activity
import adnetwork.AdNetwork
import com.zendera.module_base.manager.ad.AppAdManger
import com.zendera.module_base.manager.ad.AppAdService
import com.zendera.module_base.utils.LogUtils

/**
 * 全屏视频广告工具类
 */
object FullScreenAdUtils {

    fun showFullScreenAd(from: String, activity: Activity, onClose: () -> Unit) {
        val adPlaceId = AppAdManger.getInstance().getAdPlaceId(AppAdService.GY_FULL_AD)
        AdNetwork.showFullScreen(activity, adPlaceId, object : AdNetwork.Listener {
            override fun onShow() {
                LogUtils.d("FullScreenAdUtils", "$from 全屏广告展示 $adPlaceId")
            }

            override fun onClose() {
                onClose()
            }
        })
    }
}
