package com.utils

import android.app.Activity
import android.content.Context
import android.graphics.Color
import android.graphics.drawable.GradientDrawable
import android.view.View

/**
 * Paints the top strip view, laid out under a transparent status bar, with an image or a gradient.
 */
object StatusBarHelper {

    fun setTopBackground(context: Context, view: View?, resId: Int) {
        transparentStatusBar(context)
        view?.setBackgroundResource(resId)
    }

    fun setTopColor(context: Context, view: View?, colors: IntArray) {
        transparentStatusBar(context)
        view?.background = GradientDrawable(GradientDrawable.Orientation.LEFT_RIGHT, colors)
    }

    private fun transparentStatusBar(context: Context) {
        val window = (context as Activity).window
        window.decorView.systemUiVisibility = View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN or View.SYSTEM_UI_FLAG_LAYOUT_STABLE
        window.statusBarColor = Color.TRANSPARENT
    }
}
