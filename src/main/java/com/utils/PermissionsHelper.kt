/*
 * Asks for camera and storage access in one request and reports the outcome as a string flag.
 */
package com.utils

import android.Manifest
import androidx.fragment.app.FragmentActivity
import com.hjq.permissions.OnPermission
import com.hjq.permissions.XXPermissions

object PermissionsHelper {

    /**
     * Camera and storage; callBack gets "1" when all are granted, "0" otherwise.
     */
    fun requestCameraPermission(activity: FragmentActivity, callBack: (String) -> Unit) {
        XXPermissions.with(activity).permission(
            Manifest.permission.CAMERA,
            Manifest.permission.READ_EXTERNAL_STORAGE,
            Manifest.permission.WRITE_EXTERNAL_STORAGE
        ).request(object : OnPermission {
            // A partial grant still counts as refusal: all is false, so the flag is 0.
            override fun hasPermission(granted: MutableList<String>?, all: Boolean) = callBack(if (all) "1" else "0")
            override fun noPermission(denied: MutableList<String>?, quick: Boolean) = callBack("0")
        })
    }
}
