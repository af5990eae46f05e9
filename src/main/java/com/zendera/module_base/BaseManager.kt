/*
 * Holds the host app's BaseModuleCallBack and reads the application, base URL, debug flag, token
 * and user through it. Before init the getters answer null, false or an empty URL, so bind must
 * come after init.
 */
package com.zendera.module_base

import android.app.Application
import com.zendera.module_base.base.IUser
import com.zendera.module_base.retrofit.RetrofitRequest

object BaseManager {

    private var callBack: BaseModuleCallBack? = null

    /**
     * Renamed for the JVM so its getter does not clash with getApplicationContext below.
     */
    val applicationContext: Application?
        @JvmName("getAppContextProp") get() = callBack?.applicationContext

    fun getApplicationContext(): Application? = callBack?.applicationContext

    fun init(callBack: BaseModuleCallBack) {
        this.callBack = callBack
    }

    /**
     * Builds the network client; init must have run.
     */
    fun bind() {
        RetrofitRequest.init(getBaseUrl())
    }

    fun isDebug(): Boolean = callBack?.isDebug ?: false

    fun getIUser(): IUser? = callBack?.userInfo

    fun getBaseUrl(): String = callBack?.baseUrl ?: ""

    fun getToken(): String? = callBack?.token
}
