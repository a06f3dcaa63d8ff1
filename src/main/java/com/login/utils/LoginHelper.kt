/*
 * Shows a non-cancelable prompt with no title or cancel button and runs the callback only when the
 * dialog reports index 1.
 */
package com.login.utils

import android.content.Context
import com.utils.CommonMsgPromptDialogHelper

object LoginHelper {
    fun loginAlert(context: Context?, content: String, callBack: () -> Unit) {
        CommonMsgPromptDialogHelper.commonMsgPromptDialog(
            context = context!!,
            content = content,
            isShowTitle = false,
            isShowCancel = false,
            isCancelable = false,
        ) { selectedIndex, _ ->
            if (1 == selectedIndex) {
                callBack.invoke()
            }
        }
    }
}
