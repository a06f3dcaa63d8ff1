/*
 * Renders one row per MoneyGoldLogBean entry: the title, the created time formatted by
 * TimeHelper.timeYMDHMS, an "order amount" line, and the changed amount colored by its sign.
 */
package com.brivotra.adapter

import android.annotation.SuppressLint
import android.widget.TextView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.bralevo.R
import com.brivotra.bean.MoneyGoldLogBean
import com.utils.ColorHelper
import com.utils.TimeHelper

class CloudCoinDetailFragmentAdapter(data: List<MoneyGoldLogBean>?,val type:String) : BaseQuickAdapter<MoneyGoldLogBean, BaseViewHolder>(R.layout.item_cloud_coin_detail_fragment, data) {
    @SuppressLint("SetTextI18n")
    override fun convert(holder: BaseViewHolder, bean: MoneyGoldLogBean) {
        holder.setText(com.dalvorix.yunpingou.R.id.titleText,bean.title)
        holder.setText(R.id.timeText,TimeHelper.timeYMDHMS(bean.created))
        holder.setText(R.id.orderMoneyText,"订单金额: ¥"+bean.order_money)

        val optMoneyText = holder.getView<TextView>(R.id.optMoneyText)
        optMoneyText?.text = bean.opt_money
        // opt_money has to parse as a number. "12.5" is shown in black_3, while "0" or "-3" take
        // main_color, so zero is styled the same as a deduction.
        if (bean.opt_money.toDouble()>0){ //为正数
                optMoneyText?.setTextColor(ColorHelper.getColor(mContext,R.color.black_3))

        }else{ //非正数
                optMoneyText?.setTextColor(ColorHelper.getColor(mContext,R.color.main_color))
        }

    }
}
