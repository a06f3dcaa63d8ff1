/*
 * Binds each PersonalBannerBean to one item_banner row by loading its pic URL into the row's image
 * view through GlideHelper, using the adapter's mContext. The row holds only the picture and no
 * text.
 */
package com.brivotra.adapter

import android.annotation.SuppressLint
import android.widget.ImageView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.bralevo.R
import com.bralevo.data.bean.PersonalBannerBean
import com.utils.GlideHelper

class BannerAdapter(data: List<PersonalBannerBean>?) : BaseQuickAdapter<PersonalBannerBean, BaseViewHolder>(R.layout.item_banner, data) {
    @SuppressLint("SetTextI18n")
    override fun convert(holder: BaseViewHolder, bean: PersonalBannerBean) {
        val iv = holder.getView<ImageView>(com.dalvorix.yunpingou.R.id.imageView)
        GlideHelper.loadImage(mContext, iv, bean.pic)
    }

}
