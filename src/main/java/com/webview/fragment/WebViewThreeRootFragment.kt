/*
 * A fragment showing one web page given through its arguments. newInstance stores url and
 * showBack, and initView and initData read them back.
 */
package com.webview.fragment

import android.os.Bundle
import android.view.View
import com.base.base.BaseFragment
import com.bralevo.R
import com.tencent.smtt.sdk.WebView
import com.tencent.smtt.sdk.WebViewClient

/**
 * A tab page showing the web page at "url"; showBack "hide" hides the back button.
 */
class WebViewThreeRootFragment : BaseFragment() {

    override fun getLayout() = R.layout.fragment_web_view_three_root

    override fun initView() {
        // Only showBack equal to hide keeps the back button hidden; null arguments or any other
        // value show it.
        if ("hide" != arguments?.getString("showBack")) findView<View>(R.id.backLayout)?.visibility = View.VISIBLE
        val webView = findView<WebView>(R.id.webView)!!
        webView.settings.javaScriptEnabled = true
        webView.settings.domStorageEnabled = true
        webView.webViewClient = WebViewClient()
    }

    override fun setListener() {
        // Back finishes the whole host activity, not just this fragment.
        findView<View>(R.id.backLayout)?.setOnClickListener { requireActivity().finish() }
    }

    override fun initData() {
        // Without arguments or a url, an empty string is loaded.
        findView<WebView>(R.id.webView)?.loadUrl(arguments?.getString("url") ?: "")
    }

    companion object {
        fun newInstance(url: String, showBack: String): WebViewThreeRootFragment {
            val fragment = WebViewThreeRootFragment()
            fragment.arguments = Bundle().apply {
                putString("url", url)
                putString("showBack", showBack)
            }
            return fragment
        }
    }
}
