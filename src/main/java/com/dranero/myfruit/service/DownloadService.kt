/*
 * Allows one download at a time through the static isDownLoading flag, ignoring starts that lack a
 * URL or arrive mid-download. A plain thread streams the body into update.apk under the external
 * files dir, or cacheDir when that is unavailable. On any exception the partial file is deleted
 * and a toast is posted to the main thread; either way the flag is cleared and the service stops
 * itself.
 */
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
import java.io.Serializable
import com.zendera.module_base.retrofit.download.DownloadService as DownloadApi

/**
 * Downloads the APK of extra "downloadUrl" and reports the percent in DOWNLOAD_APK broadcasts;
 * curProgress -1 with "apkFile" means done. A non-forced update ends with DOWNLOAD_APK_SILENT
 * ("updateVo", "apkFile") instead, as its dialog is closed by then.
 */
class DownloadService : Service() {
    companion object {
        @JvmField
        var isDownLoading = false
    }

    override fun onBind(intent: Intent?): IBinder? = null

    override fun onStartCommand(intent: Intent?, flags: Int, startId: Int): Int {
        val url = intent?.getStringExtra("downloadUrl")
        // onStartCommand runs on the main thread, where the flag is checked and set; the worker
        // clears it in finally.
        if (url.isNullOrEmpty() || isDownLoading) return START_NOT_STICKY
        isDownLoading = true
        // updateVo is kept only when forceUpdate is 0, so a forced update ends with the plain
        // DOWNLOAD_APK broadcast even if it carries an updateVo.
        val silentVo = intent.getSerializableExtra("updateVo")?.takeIf { intent.getIntExtra("forceUpdate", 0) == 0 }
        Thread { download(url, silentVo) }.start()
        return START_NOT_STICKY
    }

    private fun download(url: String, silentVo: Serializable?) {
        val file = File(getExternalFilesDir(null) ?: cacheDir, "update.apk")
        try {
            // trimEnd plus one '/' gives exactly one trailing slash, as Retrofit requires.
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
                            // With a known length, 4,096 of 10,000 bytes gives 40; an unknown
                            // length (-1) keeps it at 0, so one 0 is sent and then nothing until
                            // completion.
                            val progress = if (total > 0) (read * 100 / total).toInt() else 0
                            if (progress != lastProgress) {
                                lastProgress = progress
                                send(Intent("com.dranero.myfruit.DOWNLOAD_APK").putExtra("curProgress", progress))
                            }
                        }
                    }
                }
            }
            val done = if (silentVo != null) Intent("com.dranero.myfruit.DOWNLOAD_APK_SILENT").putExtra("updateVo", silentVo)
                else Intent("com.dranero.myfruit.DOWNLOAD_APK").putExtra("curProgress", -1)
            send(done.putExtra("apkFile", file.absolutePath))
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
