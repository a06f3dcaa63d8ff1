/*
 * Binds each PhonePayIndexListBean to an item_slow_charge row in a selectable price list. The row
 * shows the order price and a price-plus-balance line, and the bean's isChecked flag picks between
 * a highlighted look and a plain one. The adapter keeps no selection state of its own, so a change
 * to isChecked shows only after the row is bound again.
 */
package com.obnevo.adapter

import android.annotation.SuppressLint
import android.widget.LinearLayout
import android.widget.TextView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.bralevo.R
import com.obnevo.bean.PhonePayIndexListBean
import com.utils.ColorHelper

class ObneVoAdapter(data: List<PhonePayIndexListBean>?) :
    BaseQuickAdapter<PhonePayIndexListBean, BaseViewHolder>(R.layout.item_slow_charge, data) {

    @SuppressLint("SetTextI18n")
    override fun convert(holder: BaseViewHolder, bean: PhonePayIndexListBean) {
        val rootLayout = holder.getView<LinearLayout>(com.dalvorix.yunpingou.R.id.rootLayout)
        val nowPriceText = holder.getView<TextView>(com.dalvorix.yunpingou.R.id.nowPriceText)
        val oldPriceText = holder.getView<TextView>(com.dalvorix.yunpingou.R.id.oldPriceText)

        // For example, order_price 9.8 shows as "¥9.8".
        nowPriceText?.text = "¥${bean.order_price}"
        // For example, price 10 and money 2 show as "¥10+2余额".
        oldPriceText?.text = "¥${bean.price}+${bean.money}余额"

        // Both branches set the background and both text colors, because a recycled row would
        // otherwise keep the previous item's look.
        if (bean.isChecked) {
            rootLayout?.setBackgroundResource(R.drawable.rectangle_bg_main_color)
            nowPriceText?.setTextColor(ColorHelper.getColor(mContext, R.color.white))
            oldPriceText?.setTextColor(ColorHelper.getColor(mContext, R.color.white))
        } else {
            rootLayout?.setBackgroundResource(R.drawable.rectangle_white_bg)
            nowPriceText?.setTextColor(ColorHelper.getColor(mContext, R.color.main_color))
            oldPriceText?.setTextColor(ColorHelper.getColor(mContext, R.color.main_color))
        }


    }
}
