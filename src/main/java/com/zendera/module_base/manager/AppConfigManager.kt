/*
 * Caches a small server config in memory and in prefs. The getters load it lazily: the memory copy
 * first, then the stored JSON, and otherwise all-zero defaults. getAppConfig replaces both copies
 * when the server answers with data, and the getters see the new values at once.
 */
package com.zendera.module_base.manager

import com.google.gson.Gson
import com.zendera.module_base.BaseManager
import com.zendera.module_base.retrofit.RetrofitRequest
import com.zendera.module_base.retrofit.Subscriber
import com.zendera.module_base.utils.MultiChannelSharedUtil

/**
 * Server switches for the app; the last answer is kept in prefs, so it holds from the next start on.
 */
object AppConfigManager {

    private const val KEY_APP_CONFIG = "key_app_config"

    class AppConfig(val intersTimes: Int = 0, val appBackgroundSeconds: Long = 0)

    private var config: AppConfig? = null

    private fun config(): AppConfig {
        if (config == null) {
            // With nothing stored, the read answers an empty string, which yields the defaults of
            // 0.
            val json = MultiChannelSharedUtil.getParam(BaseManager.getApplicationContext(), KEY_APP_CONFIG, "") as String
            config = if (json.isEmpty()) AppConfig() else Gson().fromJson(json, AppConfig::class.java)
        }
        return config!!
    }

    fun getAppConfig() {
        RetrofitRequest.sendGetRequest("/setting/getAppConfig", null, object : Subscriber<AppConfig>() {
            override fun onResult(data: AppConfig?) {
                // A null answer or a failure keeps the previous config.
                if (data != null) {
                    config = data
                    MultiChannelSharedUtil.setParam(BaseManager.getApplicationContext(), KEY_APP_CONFIG, Gson().toJson(data))
                }
            }
        })
    }

    fun getIntersTimes(): Int = config().intersTimes

    fun getAppBackgroundSeconds(): Long = config().appBackgroundSeconds
}
