/*
 * Formats epoch seconds as date strings in the device's default locale and time zone.
 */
package com.utils

import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale

/**
 * Times come as seconds since the epoch.
 */
object TimeHelper {

    fun timeYMDHMS(time: String?): String = format(time, "yyyy-MM-dd HH:mm:ss")

    fun timeYMDs(time: String?): String = format(time, "yyyy-MM-dd")

    private fun format(time: String?, pattern: String): String {
        // Null or non-numeric input gives an empty string. Input 86400 becomes 86400000 ms, one
        // day after the epoch.
        val seconds = time?.toLongOrNull() ?: return ""
        return SimpleDateFormat(pattern, Locale.getDefault()).format(Date(seconds * 1000))
    }
}
