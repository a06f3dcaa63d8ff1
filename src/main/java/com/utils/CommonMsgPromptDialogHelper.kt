/*
 * Builds and shows a centred modal prompt from a fixed layout, fills in the title, message and two
 * button labels, shows or hides the divider lines, title and buttons, and reports which button was
 * tapped through the callback. The object keeps one dialog reference, and each call replaces it.
 * The click handlers read that field when they are tapped, so they dismiss the dialog that was
 * created most recently.
 */
package com.utils

import android.annotation.SuppressLint
import android.content.Context
import android.view.Gravity
import android.view.View
import android.widget.TextView
import com.ext.goneViews
import com.ext.showViews
import com.bralevo.R
import com.bralevo.lib.custom.CustomDialog

object CommonMsgPromptDialogHelper {
    /**
     * The dialog holds a Context, so the lint warning about a static field is suppressed. The
     * reference is overwritten by each call and is not cleared on dismiss.
     */
    @SuppressLint("StaticFieldLeak")
    private var mCustomDialog:CustomDialog? = null

    fun commonMsgPromptDialog(context: Context,
            title: String = "温馨提示",
            content: String = "",
            cancelName: String = "取消",
            rightText: String = "确定",
            rightTextColor: Int = 0,
            showTopLine: Boolean = true,
            showCenterLine: Boolean = true,
            isShowTitle: Boolean = true,
            isShowCancel: Boolean = true,
            showConfirm: Boolean = true,
            isCancelable: Boolean = true,
            callBack: (Int, String) -> Unit) {
        mCustomDialog = CustomDialog(context, R.layout.dialog_msg_prompt_common)
        mCustomDialog?.setGravity(Gravity.CENTER)
        mCustomDialog?.setCancelable(isCancelable)
        mCustomDialog?.show()
        // The views are looked up after show(). Each cast is to a non-null type, so if getView
        // returns null for an id, the cast throws.
        val mTitle = mCustomDialog?.getView(R.id.titleTextView) as TextView
        val mContent = mCustomDialog?.getView(R.id.contentTextView) as TextView
        val mTopLine = mCustomDialog?.getView(R.id.topLineView) as View
        val mCenterLine = mCustomDialog?.getView(R.id.centerLineView) as View
        val mCancel = mCustomDialog?.getView(R.id.cancelTextView) as TextView
        val mConfirm = mCustomDialog?.getView(com.dalvorix.yunpingou.R.id.confirmTextView) as TextView
        mTitle.text = title
        mContent.text = content
        mCancel.text = cancelName
        mConfirm.text = rightText
        if (showTopLine) showViews(mTopLine)
        else goneViews(mTopLine)
        if (showCenterLine) showViews(mCenterLine)
        else goneViews(mCenterLine)
        if (isShowTitle) showViews(mTitle) else goneViews(mTitle)
        // A value of 0 keeps the colour from the layout. Any other value is resolved through
        // ColorHelper.getColor with the given context.
        if (rightTextColor != 0) mConfirm.setTextColor(ColorHelper.getColor(context, rightTextColor))
        if (isShowCancel) showViews(mCancel)
        else goneViews(mCancel)
        if (showConfirm) showViews(mConfirm)
        else goneViews(mConfirm)
        // Cancel reports 0 and confirm reports 1, both with an empty string, and the dialog is
        // dismissed before the callback runs. Closing the dialog with back or an outside touch
        // sends no callback, because only these two listeners call it.
        mCancel.setOnClickListener {
            mCustomDialog?.dismiss()
            callBack(0, "")
        }
        mConfirm.setOnClickListener {
            mCustomDialog?.dismiss()
            callBack(1, "")
        }
    }
}
