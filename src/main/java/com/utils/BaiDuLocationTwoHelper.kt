package com.utils

import android.Manifest
import android.annotation.SuppressLint
import android.app.Activity
import android.content.Context
import android.location.LocationManager
import com.hjq.permissions.OnPermission
import com.hjq.permissions.XXPermissions

/**
 * One location fix from the platform LocationManager (the last known one of its providers).
 * callBack(located, longitude, latitude) runs once: also when both permissions are denied or no fix exists, with 0.0, 0.0.
 */
class BaiDuLocationTwoHelper private constructor() {

    fun checkLocationPermission(activity: Activity, callBack: (Boolean, Double, Double) -> Unit) {
        val permissions = arrayOf(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION)
        XXPermissions.with(activity).permission(*permissions).request(object : OnPermission {
            override fun hasPermission(granted: MutableList<String>?, all: Boolean) = locate(activity, callBack)

            // with one of them granted, hasPermission has already answered
            override fun noPermission(denied: MutableList<String>?, quick: Boolean) {
                if (denied?.size == permissions.size) callBack(false, 0.0, 0.0)
            }
        })
    }

    @SuppressLint("MissingPermission")
    private fun locate(activity: Activity, callBack: (Boolean, Double, Double) -> Unit) {
        val manager = activity.getSystemService(Context.LOCATION_SERVICE) as LocationManager
        val location = runCatching { manager.getProviders(true).mapNotNull { manager.getLastKnownLocation(it) }.firstOrNull() }.getOrNull()
        if (location == null) callBack(false, 0.0, 0.0) else callBack(true, location.longitude, location.latitude)
    }

    companion object {
        private var instance: BaiDuLocationTwoHelper? = null

        fun getInstance(): BaiDuLocationTwoHelper? {
            if (instance == null) instance = BaiDuLocationTwoHelper()
            return instance
        }
    }
}
