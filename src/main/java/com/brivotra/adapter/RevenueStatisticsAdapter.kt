/*
 * Binds each profit record to one item_revenue_statistics row, setting title, creation time and
 * money.
 */
package com.brivotra.adapter

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.bralevo.R
import com.brivotra.bean.MyProfitBean

/**
 * 收益统计列表
 */
class RevenueStatisticsAdapter(data: List<MyProfitBean>?) :
    BaseQuickAdapter<MyProfitBean, BaseViewHolder>(R.layout.item_revenue_statistics, data) {
    override fun convert(helper: BaseViewHolder, item: MyProfitBean) {
        helper.setText(R.id.profitTitleText, item.title)
        helper.setText(R.id.profitTimeText, item.created)
        // Prefixes the yuan sign, e.g. money "12.50" shows as ¥12.50.
        helper.setText(R.id.profitMoneyText, "¥" + item.money)
    }
}
