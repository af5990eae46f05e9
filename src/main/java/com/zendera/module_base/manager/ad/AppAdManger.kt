/*
 * Maps ad key names to ad place ids and keeps that map current, using one lazily created shared
 * instance. The map is first filled from a JSON list cached in a file under the app's external
 * path. It is then refreshed by a POST to "/setting/getAdDataList". A non-empty response replaces
 * the map, rewrites the cache file and can seed the reward-video preloader. getAdPlaceId starts
 * loading when the map is empty, and logs a click event whenever a key resolves to nothing.
 */
package com.zendera.module_base.manager.ad

import android.content.Context

import com.dallevel.buryingpoint.bean.BusyPointForClickVo
import com.zendera.module_base.BaseManager
import com.zendera.module_base.SdkAccount
import com.zendera.module_base.burypoint.BuryingPointConstantUtils
import com.zendera.module_base.retrofit.RetrofitRequest
import com.zendera.module_base.retrofit.Subscriber
import com.zendera.module_base.utils.AppUtils
import com.zendera.module_base.utils.CommonSharedUtils
import com.zendera.module_base.utils.FileUtils
import com.zendera.module_base.utils.LogUtils
import com.zendera.module_base.utils.RewardVideoAdListManager
import com.zendera.module_base.utils.SdcardUtil
import com.zendera.module_base.utils.StringUtils

class AppAdManger private constructor() {


    private val TAG = "AppAdManger"
    private var adPlaceMap = HashMap<String, String>()

    fun getAdPlaceId(adKey: String) : String {
        // With a cache file present, the map is filled before the lookup below; the network result
        // only replaces it once onResult runs.
        if (adPlaceMap.isEmpty()) {
            loadAdPlaceIdConfig()
        }
        LogUtils.w(TAG, "admap:" + adPlaceMap.toString())
        var adPlaceId = adPlaceMap.get(adKey)

        // A missing key becomes "", so callers always get a non-null String, and the check below
        // treats a missing key and an empty id alike.
        if (adPlaceId == null) {
            adPlaceId = ""
        }
        if (StringUtils.isEmpty(adPlaceId)) {
            val busyPointForClickVo = BusyPointForClickVo.createBusyPointForClickVo()
            busyPointForClickVo.buttonId = "btn_request_ad_list"
            busyPointForClickVo.buttonDisplayName = "请求广告位列表"
            busyPointForClickVo.eventPage = "GameMainPage"
            busyPointForClickVo.itemId = "广告位：$adKey"+"为空"
            busyPointForClickVo.itemName ="$adPlaceMap"
            BuryingPointConstantUtils.buttonClick(BaseManager.getApplicationContext(), busyPointForClickVo)
            try {
                // loadAdPlaceIdConfig acts only on an empty map, so this reload runs only when no
                // other keys remain after the removal.
                adPlaceMap.remove(adKey)
                loadAdPlaceIdConfig()
            } catch (e: Exception) {
                e.printStackTrace()
            }

        }
        return adPlaceId
    }

    fun loadAdPlaceIdConfig() {
        // A non-empty map is never reloaded here; later updates come only from a network result.
        if (adPlaceMap.isEmpty()) {
            //先从本地文件里面获取
            val adConfigs = getConfigFromLocal()
            if (adConfigs != null && adConfigs.isNotEmpty()) {
                //初始化adId
                val hashMap = LinkedHashMap<String, String>()
                for (adConfigVo in adConfigs) {
                    // A duplicated adName keeps the later entry, e.g. [{a,1},{a,2}] gives a=2.
                    hashMap[adConfigVo.adName] = adConfigVo.adId
                }
                adPlaceMap = hashMap
                // Even after a cache hit, a network refresh is requested so the cached ids are
                // replaced by the server's list.
                getConfigFromNet()
            }else{
                //去远程获取
                getConfigFromNet()
            }
        }
    }

    /**
     * 从本地获取广告配置
     */
    private fun getConfigFromLocal(): List<AdConfigVo>? {
        val configJson = FileUtils.readFileToString(SdcardUtil.getAppDefaultExternalPath(BaseManager.getApplicationContext(), AD_CONFIG_FILE))
        if (configJson != null) {
            // A null read returns null, which loadAdPlaceIdConfig handles like an empty list by
            // going to the network.
            return StringUtils.stringToList(configJson, AdConfigVo::class.java)
        }
        return null
    }

    companion object {
        private var AD_CONFIG_FILE: String = "ad_config_file.txt"

        /**
         * The JvmName keeps the property's generated getter from clashing with the explicit
         * getInstance() on the JVM; by lazy creates the instance on first access.
         */
        @get:JvmName("lazyInstance") private val instance: AppAdManger by lazy {
            AppAdManger()
        }

        fun getInstance(): AppAdManger {
            return instance
        }
    }

    private var isLoading = false
    /**
     * 去远程获取广告配置
     */
    private fun getConfigFromNet() {
        LogUtils.d(TAG,"====getConfigFromNet() adPlaceMap:$adPlaceMap")
        // While a request is pending, repeat calls return here without sending another.
        if (isLoading) return
        isLoading = true
        val mSubscribe = object : Subscriber<List<AdConfigVo>>(){
            override fun onResult(data: List<AdConfigVo>?) {
                isLoading = false
                LogUtils.i(TAG,"广告配置返回结果~~${data?.toString()}")
                // Null or empty data leaves the current map and cache file as they were.
                if (data != null) {
                    //非空校验
                    if (data.isNotEmpty()) {
                        println(data)
                        val hashMap = LinkedHashMap<String, String>()
                        for (adConfigVo in data) {
                            hashMap[adConfigVo.adName] = adConfigVo.adId
                        }
                        // The map is replaced as a whole, so keys absent from the response
                        // disappear.
                        adPlaceMap = hashMap
                        LogUtils.i(TAG,"广告配置返回结果~~~转化为map:${adPlaceMap.toString()}")
                        //存入本地
                        FileUtils.writeStringToFile(SdcardUtil.getAppDefaultExternalPath(BaseManager.getApplicationContext(), AD_CONFIG_FILE), StringUtils.objectToJsonString(data))

                        //更新视频广告
                        val rewardVideoAdListManager = RewardVideoAdListManager.getInstance()
                        //广告位为空时，先开启视频预加载
                        // The video preloader is seeded only when it has no places yet, so
                        // repeated refreshes don't add the id again.
                        if (rewardVideoAdListManager.isAdPlaceEmpty()) {
                            val adId = adPlaceMap[AppAdService.GY_VIDEO_AD]
                            if (!StringUtils.isEmpty(adId)) {
                                rewardVideoAdListManager.addAdPlace(adId)
                                rewardVideoAdListManager.startLoadAd()
                            }
                        }
                    }
                }
            }

            override fun onAfterFailure(errorCode: Int, errorMsg: String?) {
                // Clearing the flag on failure lets a later call retry; the map is left unchanged.
                isLoading = false
            }
        }
        // The request is sent with a null body.
        RetrofitRequest.sendPostRequest("/setting/getAdDataList", null, mSubscribe)
    }


    fun initSdk(context: Context) {
        try {
            val serverSwitch: Boolean = if (AppUtils.isApkInDebug(context)) {
                CommonSharedUtils.getBoolean(context, "msspServerSwitch", false)
            } else {
                false
            }
            val channel: String? = if (BaseManager.getIUser()?.registerChannel != null) {
                AppUtils.getAppChannel()
            } else {
                null
            }
            val config = HashMap<String, Any?>()
            //头条渠道id
            config["tt"] = SdkAccount.MSSP_TT_APP_ID
            BaseManager.getIUser()
        } catch (e: java.lang.Exception) {
            e.printStackTrace()
        }
    }
}
