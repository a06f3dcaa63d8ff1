/*
 * Shows short or long toasts. When no context is given it uses the application context, so a toast
 * can be raised without an activity.
 */
package com.utils

import android.content.Context
import android.widget.Toast
import com.bralevo.lib.BaseApplication

object ToastHelper {

    fun shortToast(context: Context?, msg: CharSequence?) {
        Toast.makeText(context ?: BaseApplication.appContext, msg, Toast.LENGTH_SHORT).show()
    }

    fun longToast(context: Context?, msg: CharSequence?) {
        Toast.makeText(context ?: BaseApplication.appContext, msg, Toast.LENGTH_LONG).show()
    }
}
