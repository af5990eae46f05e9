/*
 * Mutable device and app description; initPhone fills every field except appPlatform, which stays
 * 1, from DeviceUtils, AppUtils and the Build constants.
 */
package com.zendera.module_base.net

import android.content.Context
import android.os.Build
import com.zendera.module_base.utils.AppUtils
import com.zendera.module_base.utils.DeviceUtils

/**
 * Device description sent as JSON with the tourist login.
 */
class PhoneVo {
    var phoneImei: String? = null
    var phoneId: String? = null
    var phoneMac: String? = null
    var phoneBrand: String? = null
    var phoneModel: String? = null
    var osVersion: String? = null
    /**
     * Version code as an int, next to the readable name in appVersionName.
     */
    var appVersion: Int = 0
    var appVersionName: String? = null
    var appChannel: String? = null
    var appPackage: String? = null
    var appPlatform: Int = 1

    /**
     * The context may be null; it is passed straight to the DeviceUtils calls, while the Build
     * values never read it.
     */
    fun initPhone(context: Context?) {
        phoneImei = DeviceUtils.getDeviceIMEI(context)
        phoneId = DeviceUtils.getAndroidId(context)
        phoneMac = DeviceUtils.getMacCommon(context)
        phoneBrand = Build.BRAND
        phoneModel = Build.MODEL
        osVersion = Build.VERSION.RELEASE
        appVersion = DeviceUtils.getCurrentVersionCode(context)
        appVersionName = DeviceUtils.getCurrentVersionName(context)
        appChannel = AppUtils.getAppChannel()
        appPackage = DeviceUtils.getPackageName(context)
    }
}
