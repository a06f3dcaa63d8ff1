/*
 * Starts system screens: the dialler with a number filled in but not yet called, and whichever app
 * views a given URL.
 */
package com.utils

import android.content.Context
import android.content.Intent
import android.net.Uri

object IntentHelper {

    /**
     * 拨号
     */
    fun systemCall(context: Context, phone: String?) {
        context.startActivity(Intent(Intent.ACTION_DIAL, Uri.parse("tel:$phone")))
    }

    /**
     * 系统浏览器打开
     */
    fun openSystemWebView(context: Context?, url: String?) {
        context?.startActivity(Intent(Intent.ACTION_VIEW, Uri.parse(url)))
    }
}
