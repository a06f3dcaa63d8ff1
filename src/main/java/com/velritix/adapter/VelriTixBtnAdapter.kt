/*
 * Binds button entries into rows that pair an image loaded with GlideHelper with a title label; a
 * null bean passes a null image and label to the views.
 */
package com.velritix.adapter

import android.annotation.SuppressLint
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.bralevo.R
import com.velritix.bean.PinGouBtnsBean
import com.utils.GlideHelper

class VelriTixBtnAdapter(data: List<PinGouBtnsBean>?) : BaseQuickAdapter<PinGouBtnsBean, BaseViewHolder>(R.layout.item_spell_buy_btn, data) {
    @SuppressLint("SetTextI18n")
    override fun convert(holder: BaseViewHolder, bean: PinGouBtnsBean?) {
        GlideHelper.loadImage(mContext, holder.getView(com.dalvorix.yunpingou.R.id.imageView), bean?.image)
        holder.setText(com.dalvorix.yunpingou.R.id.titleText, bean?.label)
    }
}
