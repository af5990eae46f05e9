/*
 * Two paths end in install. Built with an apkFile, it switches straight to the install label.
 * Without one, the first tap shows 0% and asks the listener to download, and the caller then feeds
 * updateProgress and updateComplete. A forced update (forceUpdate not 0) cannot be closed by back
 * or by its cancel button, which goes to doCancel instead. The update methods find views from the
 * layout set in onCreate, so they need the dialog shown first.
 */
package com.dranero.myfruit.view.dialog

import android.app.Dialog
import android.os.Bundle
import android.view.View
import android.widget.TextView
import androidx.fragment.app.FragmentActivity
import com.dranero.myfruit.R
import com.dranero.myfruit.vo.UpdateVo
import com.zendera.module_base.utils.ApkUtils
import java.io.File

/**
 * With an apkFile (downloaded already) the update button installs it; otherwise it asks the listener to download.
 */
class UpdateConfirmDialog @JvmOverloads constructor(
    val activity: FragmentActivity,
    val updateVo: UpdateVo,
    private var apkFile: String? = null
) : Dialog(activity, R.style.CustomDialog) {

    private var listener: OnUpdateClickListener? = null

    interface OnUpdateClickListener {
        fun doUpdate(updateVo: UpdateVo)
        fun doCancel(forceUpdate: Int)
    }

    fun setOnUpdateClickListener(listener: OnUpdateClickListener) {
        this.listener = listener
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.dialog_update_confirm)
        setCancelable(updateVo.forceUpdate == 0)
        setCanceledOnTouchOutside(false)
        findViewById<TextView>(R.id.tv_update_version).text = String.format("发现新版本 %s", updateVo.versionName ?: "")
        findViewById<TextView>(R.id.tv_update_content).text = updateVo.content
        // Runs after setContentView, so the progress and button views already exist.
        apkFile?.let { updateSilent(it) }
        findViewById<TextView>(R.id.tv_update_ok).setOnClickListener {
            // Read at tap time, so a path set later by updateComplete or updateSilent turns this
            // button into install.
            val file = apkFile
            if (file != null) {
                ApkUtils.installAPk(activity, File(file))
            } else {
                updateProgress(0)
                listener?.doUpdate(updateVo)
            }
        }
        findViewById<TextView>(R.id.tv_update_cancel).setOnClickListener {
            if (updateVo.forceUpdate == 0) dismiss() else listener?.doCancel(updateVo.forceUpdate)
        }
    }

    fun updateProgress(progress: Int) {
        val tv = findViewById<TextView>(R.id.tv_update_progress)
        tv.visibility = View.VISIBLE
        tv.text = String.format("正在下载 %d%%", progress)
    }

    fun updateComplete(apkFile: String?) {
        this.apkFile = apkFile
        findViewById<TextView>(R.id.tv_update_progress).text = "下载完成"
        findViewById<TextView>(R.id.tv_update_ok).text = "立即安装"
    }

    fun updateSilent(apkFile: String?) {
        this.apkFile = apkFile
        findViewById<TextView>(R.id.tv_update_progress).visibility = View.GONE
        findViewById<TextView>(R.id.tv_update_ok).text = "立即安装"
    }
}
