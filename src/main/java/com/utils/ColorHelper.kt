/*
 * Resolves a colour resource, using the application context when the caller passes a null context.
 */
package com.utils

import android.content.Context
import androidx.core.content.ContextCompat
import com.bralevo.lib.BaseApplication

object ColorHelper {

    fun getColor(context: Context?, colorResId: Int): Int =
        ContextCompat.getColor(context ?: BaseApplication.appContext, colorResId)
}
