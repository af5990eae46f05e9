/*
 * Shows the URL passed in the "url" extra in a full-screen WebView from the com.tencent.smtt SDK.
 * open builds the launching intent, and onCreate then sets up the title bar, web view, listeners
 * and first load in that order. Because of that order, the settings, the navigation client and the
 * "android" JavaScript bridge are already attached when loadData reads the extra back and starts
 * loading. The same extra is read again on each link click as the reference host for deciding
 * which pages stay in this view.
 */
package com.dranero.myfruit.ui.web

import android.content.Context
import android.content.Intent
import android.net.Uri
import android.os.Build
import android.os.Bundle
import com.dranero.myfruit.R
import com.zendera.module_base.base.BaseActivity
import com.tencent.smtt.export.external.interfaces.SslError
import com.tencent.smtt.export.external.interfaces.SslErrorHandler
import com.tencent.smtt.sdk.WebSettings
import com.tencent.smtt.sdk.WebView
import com.tencent.smtt.sdk.WebViewClient
import kotlinx.android.synthetic.main.activity_full_webview.*

class FullWebViewActivity: BaseActivity() {

    companion object {
        /**
         * Starts the activity from any Context and stores the url under "url", the key that both
         * loadData and the host check read back.
         */
        fun open(context: Context, url: String) {
            val intent = Intent(context, FullWebViewActivity::class.java)
            intent.putExtra("url", url)
            context.startActivity(intent)
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_full_webview)

        initTitleBar()
        initWebView()
        initListener()
        // loadData runs last so the first page already gets the client, the settings and the
        // bridge.
        loadData()
    }


    override fun initTitleBar() {
        // immersionBar comes from BaseActivity and is nullable; when it is null, the status and
        // navigation bars are left untouched.
        immersionBar?.let {
            it.statusBarDarkFont(true)  //使用黑色状态栏字体
            it.fullScreen(true)
            it.navigationBarColor(R.color.transparent)
            it.init()
        }
    }

    private fun initWebView() {
        // History and cache are wiped on every creation, and together with LOAD_NO_CACHE and the
        // disabled app cache below, each page is fetched from the network.
        webView.clearHistory()
        webView.clearCache(true)
        val settings = webView.settings
        settings.javaScriptEnabled = true
        // 支持通过JS打开新窗口
        settings.javaScriptCanOpenWindowsAutomatically = true
        // 支持缩放
        settings.builtInZoomControls = false
        settings.setSupportZoom(true)
        settings.allowFileAccess = true
        settings.savePassword = true
        settings.layoutAlgorithm = WebSettings.LayoutAlgorithm.SINGLE_COLUMN
        settings.loadWithOverviewMode = true
        settings.useWideViewPort = true
        settings.setAppCacheEnabled(false)
        settings.domStorageEnabled = true
        settings.cacheMode = WebSettings.LOAD_NO_CACHE
        // A textZoom of 100 keeps page text at its own size whatever the system font scale is.
        settings.textZoom = 100
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {

            // On API 21 and up, http resources inside an https page are blocked.
            settings.mixedContentMode = android.webkit.WebSettings.MIXED_CONTENT_NEVER_ALLOW
        }
        //这句代码的目的是为了允许视频可以自动播放 (适用于4.2以上版本)
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
            settings.mediaPlaybackRequiresUserGesture = false
        }
        //允许调试网页内容
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            WebView.setWebContentsDebuggingEnabled(true)
        }
        //不阻塞网络图片加载
        settings.blockNetworkImage = false
        //允许文件URL中的JS跨域访问
        settings.allowUniversalAccessFromFileURLs = true

        webView.webViewClient = object : WebViewClient() {
            // Only the page's own site stays here with the "android" bridge; other sites open outside.
            override fun shouldOverrideUrlLoading(view: WebView, url: String): Boolean {
                // Only the hosts are compared, not the scheme or port, so http and https pages of
                // the same host both stay, while a subdomain counts as another host.
                if (Uri.parse(url).host == Uri.parse(intent.getStringExtra("url")).host) {
                    view.loadUrl(url)
                } else {
                    // runCatching swallows the exception that startActivity throws when no app can
                    // handle the URL, so such a click simply does nothing.
                    runCatching { startActivity(Intent(Intent.ACTION_VIEW, Uri.parse(url))) }
                }
                // Returning true in both branches tells the WebView that the navigation is handled
                // here, so it does not load the URL a second time itself.
                return true
            }

            override fun onReceivedSslError(
                webView: WebView?,
                handler: SslErrorHandler,
                error: SslError?
            ) {
                // Any certificate error cancels the load instead of proceeding.
                handler.cancel()
            }
        }

        //给webview添加名为“android”的桥，与js进行通信
        webView.addJavascriptInterface(NormalJsTaskInterface(this), "android")

    }

    override fun loadData() {
        // If the "url" extra is missing, nothing is loaded and the page stays blank.
        val url = intent?.let {
            it.extras?.getString("url")
        }

        url?.let {
            webView.loadUrl(it)
        }
    }

    override fun initListener() {

    }

}
