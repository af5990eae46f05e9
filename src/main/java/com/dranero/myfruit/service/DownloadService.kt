package com.dranero.myfruit.service

import android.app.Service
import android.content.Intent
import android.os.Handler
import android.os.IBinder
import android.os.Looper
import com.dranero.myfruit.Manifest
import com.zendera.module_base.config.BaseConstants
import com.zendera.module_base.utils.ToastUtils
import retrofit2.Retrofit
import java.io.File
import com.zendera.module_base.retrofit.download.DownloadService as DownloadApi

/**
 * Downloads the APK of extra "downloadUrl" and reports the percent in DOWNLOAD_APK broadcasts;
 * curProgress -1 with "apkFile" means done.
 */
class DownloadService : Service() {
    companion object {
        @JvmField
        var isDownLoading = false
    }

    override fun onBind(intent: Intent?): IBinder? = null

    override fun onStartCommand(intent: Intent?, flags: Int, startId: Int): Int {
        val url = intent?.getStringExtra("downloadUrl")
        if (url.isNullOrEmpty() || isDownLoading) return START_NOT_STICKY
        isDownLoading = true
        Thread { download(url) }.start()
        return START_NOT_STICKY
    }

    private fun download(url: String) {
        val file = File(getExternalFilesDir(null) ?: cacheDir, "update.apk")
        try {
            val api = Retrofit.Builder().baseUrl(BaseConstants.BaseUrl.trimEnd('/') + "/").build()
                .create(DownloadApi::class.java)
            val body = api.download(url).execute().body() ?: throw IllegalStateException("empty body")
            val total = body.contentLength()
            var read = 0L
            var lastProgress = -1
            body.use {
                it.byteStream().use { input ->
                    file.outputStream().use { out ->
                        val buf = ByteArray(8192)
                        while (true) {
                            val n = input.read(buf)
                            if (n < 0) break
                            out.write(buf, 0, n)
                            read += n
                            val progress = if (total > 0) (read * 100 / total).toInt() else 0
                            if (progress != lastProgress) {
                                lastProgress = progress
                                send(Intent("com.dranero.myfruit.DOWNLOAD_APK").putExtra("curProgress", progress))
                            }
                        }
                    }
                }
            }
            send(Intent("com.dranero.myfruit.DOWNLOAD_APK").putExtra("curProgress", -1)
                .putExtra("apkFile", file.absolutePath))
        } catch (e: Exception) {
            file.delete()
            Handler(Looper.getMainLooper()).post { ToastUtils.show("下载失败") }
        } finally {
            isDownLoading = false
            stopSelf()
        }
    }

    private fun send(intent: Intent) {
        sendBroadcast(intent.setPackage(packageName), Manifest.permission.bridge)
    }
}
