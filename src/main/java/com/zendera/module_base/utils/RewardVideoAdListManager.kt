package com.zendera.module_base.utils

import android.content.Context
import adnetwork.AdNetwork
import com.zendera.module_base.BaseManager

/**
 * Preloads the reward videos of every added ad place; a place already loaded is not loaded again.
 */
class RewardVideoAdListManager private constructor() {

    private val adPlaces = ArrayList<String>()
    private val loadedPlaces = HashSet<String>()

    fun isAdPlaceEmpty(): Boolean = adPlaces.isEmpty()

    fun addAdPlace(adPlace: String?) {
        if (!adPlace.isNullOrEmpty() && !adPlaces.contains(adPlace)) adPlaces.add(adPlace)
    }

    fun startLoadAd(context: Context? = BaseManager.getApplicationContext()) {
        if (context == null) return
        for (place in adPlaces) {
            if (loadedPlaces.contains(place)) continue
            AdNetwork.loadRewardVideo(context, place, object : AdNetwork.Listener {
                override fun onShow() {
                    loadedPlaces.add(place)
                    LogUtils.d("RewardVideoAdListManager", "激励视频预加载完成 $place")
                }

                override fun onClose() {
                    loadedPlaces.remove(place)
                }
            })
        }
    }

    companion object {
        private val instance = RewardVideoAdListManager()

        fun getInstance(): RewardVideoAdListManager = instance
    }
}
