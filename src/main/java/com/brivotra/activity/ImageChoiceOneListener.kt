/*
 * Album option of the feedback screen's image dialog: closes the dialog when one exists, then
 * uploads the path of the picked photo.
 */
package com.brivotra.activity

import android.view.View
import io.wongxd.common.image.DealImg

/**
 * 选择图片弹框的“相册”：选一张图片并上传
 */
class ImageChoiceOneListener(private val activity: FeedBackActivity) : View.OnClickListener {
    override fun onClick(v: View?) {
        activity.imageChoiceDialog?.dismiss()
        DealImg.getOne(activity).pickPhoto { path -> activity.requestUploadFile(path) }
    }
}
