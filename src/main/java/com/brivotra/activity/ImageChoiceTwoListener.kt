/*
 * Camera option of the same dialog: closes the dialog when one exists, then uploads the path of
 * the photo taken.
 */
package com.brivotra.activity

import android.view.View
import io.wongxd.common.image.DealImg

/**
 * 选择图片弹框的“拍照”：拍一张照片并上传
 */
class ImageChoiceTwoListener(private val activity: FeedBackActivity) : View.OnClickListener {
    override fun onClick(v: View?) {
        activity.imageChoiceDialog?.dismiss()
        DealImg.getOne(activity).takePhoto { path -> activity.requestUploadFile(path) }
    }
}
