/*
 * Colours a range of a text. end is exclusive, so ("¥20", 0, 1, red) colours only the ¥ sign.
 */
package com.utils

import android.text.SpannableString
import android.text.Spanned
import android.text.style.ForegroundColorSpan

object TextViewHelper {

    fun setTextForegroundColor(text: String, start: Int, end: Int, color: Int): CharSequence {
        val span = SpannableString(text)
        span.setSpan(ForegroundColorSpan(color), start, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
        return span
    }
}
