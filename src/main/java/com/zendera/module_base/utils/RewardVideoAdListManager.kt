package com.zendera.module_base.utils

import android.app.Activity
import android.content.Context
import adnetwork.AdNetwork
import com.eightbitlab.rxbus.Bus
import com.zendera.module_base.BaseManager

/**
 * Loads the reward videos of the added ad places; a place leaves the list once its video is loaded.
 * Started with an activity (a video task), the loaded video is shown, and its close asks for the
 * task's reward (Bus 6).
 */
class RewardVideoAdListManager private constructor() {

    private val adPlaces = ArrayList<String>()

    fun isAdPlaceEmpty(): Boolean = adPlaces.isEmpty()

    fun addAdPlace(adPlace: String?) {
        if (!adPlace.isNullOrEmpty() && !adPlaces.contains(adPlace)) adPlaces.add(adPlace)
    }

    fun startLoadAd(context: Context? = BaseManager.getApplicationContext()) {
        if (context == null) return
        for (place in adPlaces.toList()) {
            AdNetwork.loadRewardVideo(context, place, object : AdNetwork.Listener {
                override fun onShow() {
                    adPlaces.remove(place)
                    LogUtils.d("RewardVideoAdListManager", "激励视频预加载完成 $place")
                    if (context is Activity) AdNetwork.showRewardVideo(context, place, object : AdNetwork.Listener {
                        override fun onShow() {}

                        override fun onClose() {
                            Bus.send(6)
                        }
                    })
                }

                override fun onClose() {}
            })
        }
    }

    companion object {
        private val instance = RewardVideoAdListManager()

        fun getInstance(): RewardVideoAdListManager = instance
    }
}
