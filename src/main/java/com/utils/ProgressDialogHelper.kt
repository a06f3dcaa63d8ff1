package com.utils

import android.annotation.SuppressLint
import android.app.ProgressDialog
import android.content.Context

/**
 * One shared modal progress dialog: callers close it with cancelProgressDialog when their request answers.
 */
@SuppressLint("StaticFieldLeak")
object ProgressDialogHelper {
    private var mDialog: ProgressDialog? = null

    fun showProgressDialog(context: Context?, msg: String) {
        cancelProgressDialog()
        mDialog = ProgressDialog.show(context, null, msg)
    }

    fun cancelProgressDialog() {
        mDialog?.dismiss()
        mDialog = null
    }
}
