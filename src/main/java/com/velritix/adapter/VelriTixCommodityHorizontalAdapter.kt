/*
 * Binds product cards, one per row: image, title, current price, struck-through original price,
 * balance deduction, sales count and self-purchase earning, with each text built by putting a
 * fixed label and ¥ before a bean field.
 */
package com.velritix.adapter

import android.annotation.SuppressLint
import android.graphics.Paint
import android.widget.TextView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.bralevo.R
import com.velritix.bean.PinGouItemsBean
import com.utils.GlideHelper

class VelriTixCommodityHorizontalAdapter(data: List<PinGouItemsBean>?) : BaseQuickAdapter<PinGouItemsBean, BaseViewHolder>(R.layout.item_spell_buy_commodity_horizontal, data) {
    @SuppressLint("SetTextI18n")
    override fun convert(holder: BaseViewHolder, bean: PinGouItemsBean) {
        GlideHelper.loadImage(mContext, holder.getView(com.dalvorix.yunpingou.R.id.imageView), bean.image)
        holder.setText(com.dalvorix.yunpingou.R.id.commodityTitleText, bean.title)
        holder.setText(com.dalvorix.yunpingou.R.id.nowPriceText, "拼购价：¥${bean.price}")
        val oldPriceText = holder.getView<TextView>(com.dalvorix.yunpingou.R.id.oldPriceText)
        // Assigning flags replaces every paint flag, so anti-aliasing is set again alongside
        // strike-through rather than lost.
        oldPriceText?.paint?.flags = Paint.STRIKE_THRU_TEXT_FLAG or Paint.ANTI_ALIAS_FLAG

        oldPriceText.text = "¥${bean.show_price}"
        holder.setText(com.dalvorix.yunpingou.R.id.balancePriceText, "余额抵扣：¥${bean.blance}")
        holder.setText(com.dalvorix.yunpingou.R.id.salesNumberText, "已拼${bean.sales}件")
        holder.setText(R.id.selfPriceText, "自购赚：¥${bean.self_price}")
    }
}
