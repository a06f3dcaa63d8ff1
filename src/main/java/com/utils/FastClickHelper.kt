package com.utils

import android.content.Context

object FastClickHelper {
    private const val MIN_INTERVAL = 1000L
    private var lastClickTime = 0L

    /**
     * True when this tap comes within MIN_INTERVAL ms of the last accepted one.
     */
    fun isFastClick(context: Context): Boolean {
        val now = System.currentTimeMillis()
        if (now - lastClickTime < MIN_INTERVAL) return true
        lastClickTime = now
        return false
    }
}
