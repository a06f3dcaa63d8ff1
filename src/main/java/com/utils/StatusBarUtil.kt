package com.utils

import android.app.Activity
import android.graphics.Color

object StatusBarUtil {

    /**
     * Colours the status bar with color darkened by statusBarAlpha (0 to 255), and lays the content out below it again.
     */
    fun setColor(activity: Activity, color: Int, statusBarAlpha: Int) {
        val a = 1 - statusBarAlpha / 255f
        activity.window.decorView.systemUiVisibility = 0
        activity.window.statusBarColor =
            Color.rgb((Color.red(color) * a).toInt(), (Color.green(color) * a).toInt(), (Color.blue(color) * a).toInt())
    }
}
