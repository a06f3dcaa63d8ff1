/*
 * Shows a list of images, one per row, each loaded from the bean's URL into the row's ImageView
 * through GlideHelper.
 */
package com.velritix.adapter

import android.annotation.SuppressLint
import android.widget.ImageView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.bralevo.R
import com.velritix.bean.ImageListBean
import com.utils.GlideHelper

class ImageListAdapter(data: List<ImageListBean>?) : BaseQuickAdapter<ImageListBean, BaseViewHolder>(R.layout.item_image_list, data) {
    @SuppressLint("SetTextI18n")
    override fun convert(holder: BaseViewHolder, bean: ImageListBean) {
        // This view id comes from com.dalvorix.yunpingou.R, not com.bralevo.R.
        val view = holder.getView<ImageView>(com.dalvorix.yunpingou.R.id.imageView)
        // mContext is the adapter's context from BaseQuickAdapter; a load is requested on every
        // bind, so a recycled row gets the new URL.
        GlideHelper.loadImage(mContext, view, bean.imageUrl)
    }
}
