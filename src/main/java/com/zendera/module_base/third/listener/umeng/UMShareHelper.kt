package com.zendera.module_base.third.listener.umeng

import android.app.Activity
import android.content.Intent
import android.graphics.Bitmap
import com.umeng.socialize.UMShareListener
import com.umeng.socialize.bean.SHARE_MEDIA
import com.yanzhenjie.permission.AndPermission
import java.io.File

/**
 * Shares the title and image to WeChat through the system share intent. The image is saved to the
 * cache directory first and handed over through the app's file provider.
 */
class UMShareHelper {
    companion object {
        private val instance = UMShareHelper()
        fun getInstance() = instance
    }

    fun shareContent(activity: Activity, platform: SHARE_MEDIA, vo: ShareContentVo, listener: UMShareListener) {
        listener.onStart(platform)
        try {
            val file = File(activity.cacheDir, "share.png")
            file.outputStream().use { vo.bitmapImage?.compress(Bitmap.CompressFormat.PNG, 100, it) }
            val intent = Intent(Intent.ACTION_SEND).setPackage("com.tencent.mm").setType("image/png")
                .putExtra(Intent.EXTRA_TEXT, vo.title)
                .putExtra(Intent.EXTRA_STREAM, AndPermission.getFileUri(activity, file))
                .addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION)
            activity.startActivity(intent)
            listener.onResult(platform)
        } catch (e: Exception) {
            listener.onError(platform, e)
        }
    }
}
