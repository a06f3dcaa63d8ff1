/*
 * Shows one web page in the SDK WebView, with the title extra in the title bar and a back button
 * that finishes the activity. The URL is read from the url extra and loaded in initData.
 */
package com.webview.activity

import android.view.View
import android.webkit.CookieManager
import android.webkit.WebStorage
import android.widget.TextView
import com.base.BaseActivity
import com.bralevo.R
import com.bralevo.lib.BaseApplication
import com.tencent.smtt.sdk.WebView
import com.tencent.smtt.sdk.WebViewClient

/**
 * In-app web page: extras "title" (title bar) and "url".
 */
class WebViewActivity : BaseActivity() {

    override fun getLayoutResource() = R.layout.activity_web_view

    override fun initView() {
        findViewById<TextView>(R.id.centerText)?.text = intent.getStringExtra("title")
        findViewById<View>(R.id.backLayout)?.visibility = View.VISIBLE
        // The layout must contain webView; the !! throws otherwise.
        val webView = findViewById<WebView>(R.id.webView)!!
        webView.settings.javaScriptEnabled = true
        webView.settings.domStorageEnabled = true
        // With a WebViewClient set, links the user follows load in this view rather than in
        // another app.
        webView.webViewClient = WebViewClient()
    }

    override fun setListener() {
        findViewById<View>(R.id.backLayout)?.setOnClickListener { finish() }
    }

    override fun initData() {
        // A missing url extra loads an empty string.
        findViewById<WebView>(R.id.webView)?.loadUrl(intent.getStringExtra("url") ?: "")
    }

    companion object {
        /**
         * Forgets the web pages' cache, cookies and storage (on sign-out).
         */
        fun clearWebViewCache() {
            // A platform WebView on the application context is created only to call
            // clearCache(true), which also deletes the disk cache files.
            android.webkit.WebView(BaseApplication.appContext).clearCache(true)
            CookieManager.getInstance().removeAllCookies(null)
            WebStorage.getInstance().deleteAllData()
        }
    }
}
