/*
 * Loads an HTML string with JavaScript on and no base URL.
 */
package com.ext

import android.webkit.WebView

/**
 * Shows an HTML text.
 */
fun WebView.initWebView(html: String) {
    settings.javaScriptEnabled = true
    loadDataWithBaseURL(null, html, "text/html", "UTF-8", null)
}
