package com.bralevo.lib.util

import android.content.Context
import android.os.Build
import com.bralevo.lib.BaseApplication
import java.util.UUID

/**
 * The device's identity for the request headers: a per-install id kept in preferences, OS version and model.
 */
class DeviceUtil private constructor(context: Context) {
    val uniqueSign: String
    val oSversion: String = Build.VERSION.RELEASE
    val oSDevice: String = Build.MODEL

    init {
        val prefs = context.getSharedPreferences("device", Context.MODE_PRIVATE)
        uniqueSign = prefs.getString("unique_sign", null)
            ?: UUID.randomUUID().toString().replace("-", "").also { prefs.edit().putString("unique_sign", it).apply() }
    }

    companion object {
        private var instance: DeviceUtil? = null

        @JvmStatic
        @Synchronized
        fun getInstance(): DeviceUtil = instance ?: DeviceUtil(BaseApplication.appContext).also { instance = it }
    }
}
