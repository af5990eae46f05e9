/*
 * Opened through open, which passes a URL and a title in the intent extras. onCreate sets the
 * white title bar and shows the title, then calls initListener and loadData in that order, both of
 * which BaseActivity leaves to subclasses.
 */
package com.zendera.module_base.ui

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.widget.TextView
import com.tencent.smtt.sdk.WebView
import com.tencent.smtt.sdk.WebViewClient
import com.zendera.module_base.R
import com.zendera.module_base.base.BaseActivity

/**
 * A web page (agreements, links) under a title bar with a back button.
 */
class CommonWebViewActivity : BaseActivity() {

    companion object {
        fun open(context: Context, url: String?, title: String) {
            val intent = Intent(context, CommonWebViewActivity::class.java)
            intent.putExtra("url", url)
            intent.putExtra("title", title)
            context.startActivity(intent)
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_common_web_view)
        initNormalTitleBar()
        findViewById<TextView>(R.id.tv_title).text = intent.getStringExtra("title")
        initListener()
        loadData()
    }

    override fun initListener() {
        findViewById<TextView>(R.id.tv_back).setOnClickListener { finish() }
    }

    override fun loadData() {
        val webView = findViewById<WebView>(R.id.webView)
        // JavaScript is on, and a plain WebViewClient keeps link clicks inside this view rather
        // than handing them to another app.
        webView.settings.javaScriptEnabled = true
        webView.webViewClient = WebViewClient()
        // A missing url extra returns before loading, which leaves a blank page.
        webView.loadUrl(intent.getStringExtra("url") ?: return)
    }
}
