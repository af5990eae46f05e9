package com.dranero.myfruit.ad.cvr

import android.app.Activity
import android.content.pm.PackageManager
import com.zendera.module_base.utils.ApkUtils
import java.io.File

object CvrFileUtils {

    class ApkInfo(val apkPackageName: String, val apkPath: String, val isInstalled: Boolean)

    /**
     * Reads the package name of an apk file and whether that package is installed; null when the
     * file is not a readable apk.
     */
    fun getApkInfoByFile(activity: Activity, file: File): ApkInfo? {
        val pm = activity.packageManager
        val pkg = pm.getPackageArchiveInfo(file.absolutePath, 0)?.packageName ?: return null
        val installed = try {
            pm.getPackageInfo(pkg, 0)
            true
        } catch (e: PackageManager.NameNotFoundException) {
            false
        }
        return ApkInfo(pkg, file.absolutePath, installed)
    }

    fun openApp(activity: Activity, packageName: String) {
        activity.packageManager.getLaunchIntentForPackage(packageName)?.let { activity.startActivity(it) }
    }

    fun installApk(activity: Activity, apkPath: String) {
        ApkUtils.installAPk(activity, File(apkPath))
    }
}
