/*
 * createIntent packs the url, the task and the reported flag, and loadData reads them back to
 * title the page and load the url in a WebView with JavaScript and DOM storage on. Unless reported
 * is true, it posts taskId with taskStatus 1 to reportH5TimerTaskStatus and ignores the result.
 * The report runs each time the activity is created from an intent whose reported is false.
 */
package com.dranero.myfruit.ui.task

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.widget.TextView
import com.dranero.myfruit.R
import com.dranero.myfruit.ui.task.vo.HighTaskItemVo
import com.tencent.smtt.sdk.WebView
import com.tencent.smtt.sdk.WebViewClient
import com.zendera.module_base.base.BaseActivity
import com.zendera.module_base.net.ApiService
import com.zendera.module_base.retrofit.RetrofitRequest
import com.zendera.module_base.retrofit.Subscriber

/**
 * 网页任务：打开任务页面，并上报任务开始（reported 为 true 时已上报过）
 */
class TimerTaskNewWebActivity : BaseActivity() {

    companion object {
        fun createIntent(context: Context, url: String, task: HighTaskItemVo, reported: Boolean): Intent =
            Intent(context, TimerTaskNewWebActivity::class.java)
                .putExtra("url", url)
                .putExtra("task", task)
                .putExtra("reported", reported)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_timer_task_web)
        initNormalTitleBar()
        initListener()
        loadData()
    }

    override fun initListener() {
        findViewById<TextView>(R.id.tv_web_back).setOnClickListener { finish() }
    }

    override fun loadData() {
        // A missing task leaves the title empty and skips the report, but the url still loads.
        val task = intent.getSerializableExtra("task") as HighTaskItemVo?
        findViewById<TextView>(R.id.tv_web_title).text = task?.name
        val webView = findViewById<WebView>(R.id.task_web_view)
        webView.settings.javaScriptEnabled = true
        webView.settings.domStorageEnabled = true
        // A plain WebViewClient keeps link navigation inside this WebView instead of handing it to
        // another app.
        webView.webViewClient = WebViewClient()
        intent.getStringExtra("url")?.let { webView.loadUrl(it) }
        if (task != null && !intent.getBooleanExtra("reported", false)) {
            val params: MutableMap<String, Any> = HashMap()
            params["taskId"] = task.id
            params["taskStatus"] = 1
            RetrofitRequest.sendPostRequest(ApiService.reportH5TimerTaskStatus, params, object : Subscriber<Any?>() {
                override fun onResult(t: Any?) {}
            })
        }
    }
}
