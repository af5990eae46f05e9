/*
 * Base screen that creates an ImmersionBar in onCreate and offers two status-bar styles,
 * navigation-bar hiding and one managed progress dialog. Subclasses must call a title-bar method
 * after super.onCreate, because the bar helper is created there. They also implement initListener
 * and loadData, which this class never calls itself.
 */
package com.zendera.module_base.base

import android.app.ProgressDialog
import android.content.Intent
import android.os.Bundle
import androidx.appcompat.app.AppCompatActivity
import com.gyf.immersionbar.BarHide
import com.gyf.immersionbar.ImmersionBar

abstract class BaseActivity : AppCompatActivity() {

    val TAG: String = javaClass.simpleName
    var immersionBar: ImmersionBar? = null
    private var loadDialog: ProgressDialog? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        immersionBar = ImmersionBar.with(this)
    }

    /**
     * Full-screen page: content under a transparent status bar with dark icons.
     */
    open fun initTitleBar() {
        immersionBar?.transparentStatusBar()?.statusBarDarkFont(true)?.init()
    }

    /**
     * Page with a white title bar below the status bar.
     */
    open fun initNormalTitleBar() {
        immersionBar?.statusBarColor(android.R.color.white)?.statusBarDarkFont(true)?.fitsSystemWindows(true)?.init()
    }

    abstract fun initListener()

    abstract fun loadData()

    fun hideBottomBar() {
        immersionBar?.hideBar(BarHide.FLAG_HIDE_NAVIGATION_BAR)?.init()
    }

    fun showLoadDialog(msg: String?, cancelable: Boolean) {
        // Any earlier dialog is closed first, so at most one is shown; an activity that is already
        // finishing gets none.
        dismissLoadDialog()
        if (isFinishing) return
        loadDialog = ProgressDialog.show(this, null, msg ?: "加载中...", true, cancelable)
    }

    fun dismissLoadDialog() {
        loadDialog?.dismiss()
        loadDialog = null
    }

    fun startActivityNoAnimo(intent: Intent) {
        startActivity(intent)
        overridePendingTransition(0, 0)
    }

    /**
     * The dialog is closed before the activity's window goes away.
     */
    override fun onDestroy() {
        dismissLoadDialog()
        super.onDestroy()
    }
}
