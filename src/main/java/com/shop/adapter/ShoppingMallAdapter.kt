/*
 * Fills an item_shopping_mall row from a Productrec. It loads the thumbnail with Glide and sets
 * the name, description, distance and several prices shown with a yuan sign.
 */
package com.shop.adapter

import android.annotation.SuppressLint
import android.graphics.Paint
import android.widget.ImageView
import android.widget.TextView
import com.bumptech.glide.Glide
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.bralevo.R
import com.bralevo.data.bean.Productrec

class ShoppingMallAdapter(datas: List<Productrec>?)
    : BaseQuickAdapter<Productrec, BaseViewHolder>(R.layout.item_shopping_mall, datas) {

    @SuppressLint("SetTextI18n")
    override fun convert(helper: BaseViewHolder, item: Productrec?) {
        // The image view id comes from a different R class than the other ids used here.
        Glide.with(mContext).load(item?.product_thumb).into(helper.getView<ImageView>(com.dalvorix.yunpingou.R.id.imageView))
        helper.setText(R.id.titleTextView, item?.name)
        helper.setText(R.id.describeTextView, item?.dec)
        // With a null item, the concatenation shows the text "¥null".
        helper.setText(R.id.priceTextView, "¥" + item?.max_price)
        // The fixed Chinese labels read as balance deduction here and self-purchase earnings on
        // the next line.
        helper.setText(R.id.balanceDeductionText, "余额抵扣：¥" + item?.call_price)
        helper.setText(R.id.selfPriceText, "自购赚：¥" + item?.self_price)
        val marketPriceText = helper.getView<TextView>(R.id.marketPriceText)
        // Assigning the flags replaces the paint's existing flags with strike-through plus
        // anti-aliasing, so the market price appears crossed out.
        marketPriceText.paint.flags = Paint.STRIKE_THRU_TEXT_FLAG or Paint.ANTI_ALIAS_FLAG
        marketPriceText.text = "¥" + item?.market_value
        helper.setText(R.id.distanceTextView, item?.distance)
    }

}
