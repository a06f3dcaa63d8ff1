/*
 * Opens web pages either in the app, through WebViewActivity, which reads the title and url
 * extras, or in the system browser. A null context does nothing.
 */
package com.utils

import android.content.Context
import android.content.Intent
import com.webview.activity.WebViewActivity

object TaoShopHelper {

    /**
     * 应用内网页
     */
    fun openWebView(context: Context?, title: String?, url: String?) {
        context?.startActivity(Intent(context, WebViewActivity::class.java).putExtra("title", title).putExtra("url", url))
    }

    fun openSystemWebView(context: Context?, url: String?) = IntentHelper.openSystemWebView(context, url)
}
