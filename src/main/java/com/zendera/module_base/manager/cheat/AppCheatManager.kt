/*
 * Decides whether the device counts as a cheat device by comparing its installed package names
 * against a list fetched from the server. isCheatDevice lazily loads the local list through
 * DeviceUtils, then either checks it against the cached remote list or fetches that list through
 * getCheatList, and it answers through the callback on both paths. Both lists are cached in the
 * singleton, so a successful or empty response is fetched once, while a failed request leaves the
 * remote list null and a later call retries.
 */
package com.zendera.module_base.manager.cheat

import com.zendera.module_base.BaseManager
import com.zendera.module_base.retrofit.RetrofitRequest
import com.zendera.module_base.retrofit.Subscriber
import com.zendera.module_base.utils.DeviceUtils

class AppCheatManager {

    private var remoteAppList: List<String>? = null//远程防作弊app信息
    private var localAppList: List<String>? = null//本机app信息

    private constructor()

    companion object {

        // The single shared instance is created on first access under a lock, and the private
        // constructor leaves this as the only way to obtain one.
        val instance: AppCheatManager by lazy(mode = LazyThreadSafetyMode.SYNCHRONIZED) {
            AppCheatManager()
        }
    }

    fun isCheatDevice(call: ((Boolean) -> Unit)) {
        if (localAppList == null) {
            getLocalAppList()
        }
        // If the list is still null here, the device info gave no package string, so the check
        // answers false instead of going to the server.
        if (localAppList == null) {
            call.invoke(false)
            return
        }
        if (remoteAppList == null) {
            getCheatList(call)
        } else {
            // Ends non-null if any installed package appears in the remote list; for example,
            // local [a, b] against remote [b] answers true.
            var cheat: String? = null
            localAppList!!.forEach {
                if (remoteAppList!!.contains(it)) {
                    cheat = it
                    return@forEach
                }
            }
            if (cheat != null) {
                call.invoke(true)
            } else {
                call.invoke(false)
            }
        }
    }

    private fun getCheatList(call: ((Boolean) -> Unit)) {
        RetrofitRequest.sendPostRequest(
            "/setting/getCheatAppList", object : Subscriber<List<String>>() {
                override fun onResult(data: List<String>?) {
                    remoteAppList = data
                    // A null body is cached as an empty list, so later calls skip the request and
                    // answer false.
                    if (remoteAppList == null) {
                        remoteAppList = ArrayList()
                    }
                    var cheat: String? = null
                    localAppList!!.forEach {
                        if (remoteAppList!!.contains(it)) {
                            cheat = it
                            return@forEach
                        }
                    }
                    if (cheat != null) {
                        call.invoke(true)
                    } else {
                        call.invoke(false)
                    }
                }

                override fun onAfterFailure(code: Int, msg: String?) {
                    super.onAfterFailure(code, msg)
                    // A failure is reported as not cheating, and remoteAppList stays null, so the
                    // next call requests the list again.
                    call.invoke(false)
                }
            })
    }

    private fun getLocalAppList() {
        val appList = DeviceUtils.getAppList(BaseManager.applicationContext)
        // The map's appPackage entry holds comma-separated package names, which are split into the
        // cached local list.
        val appPackage = appList?.get("appPackage")
        localAppList = if (appList == null || appPackage == null) {
            null
        } else {
            appPackage.split(",")
                .toList()
        }
    }
}
