/*
 * Binds limited-time items with image, title, current price and a struck-through old price; with a
 * null bean each field gets null, and the price texts read "¥null".
 */
package com.velritix.adapter

import android.annotation.SuppressLint
import android.graphics.Paint
import android.widget.TextView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.bralevo.R
import com.velritix.bean.PinGouTimeBuyBean
import com.utils.GlideHelper

class VelriTixLimitAdapter(data: List<PinGouTimeBuyBean>?) : BaseQuickAdapter<PinGouTimeBuyBean, BaseViewHolder>(R.layout.item_spell_buy_limit, data) {
    @SuppressLint("SetTextI18n")
    override fun convert(holder: BaseViewHolder, bean: PinGouTimeBuyBean?) {
        GlideHelper.loadImage(mContext, holder.getView(com.dalvorix.yunpingou.R.id.imageView), bean?.image)
        holder.setText(com.dalvorix.yunpingou.R.id.commodityTitleText, bean?.title)
        holder.setText(com.dalvorix.yunpingou.R.id.nowPriceText, "¥${bean?.price}")
        val oldPriceText = holder.getView<TextView>(com.dalvorix.yunpingou.R.id.oldPriceText)
        // The flags are reassigned on every bind, replacing all paint flags with strike-through
        // plus anti-aliasing.
        oldPriceText.paint.flags = Paint.STRIKE_THRU_TEXT_FLAG or Paint.ANTI_ALIAS_FLAG
        oldPriceText.text = "¥${bean?.old_price}"
    }
}
