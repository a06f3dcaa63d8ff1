/*
 * Binds each PhonePayOrderBean to an item_slow_charge_record row describing one charge order. The
 * row shows the title, the creation time formatted by TimeHelper.timeYMDHMS, the tip text, the
 * received price and a status label. The status string is mapped to a label text and a color in a
 * when block.
 */
package com.obnevo.adapter

import android.annotation.SuppressLint
import android.graphics.Color
import android.widget.TextView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.bralevo.R
import com.obnevo.bean.PhonePayOrderBean
import com.utils.TimeHelper

class ObneVoRecordAdapter(data: List<PhonePayOrderBean>?) :
    BaseQuickAdapter<PhonePayOrderBean, BaseViewHolder>(R.layout.item_slow_charge_record, data) {

    @SuppressLint("SetTextI18n")
    override fun convert(holder: BaseViewHolder, bean: PhonePayOrderBean) {
        holder.setText(R.id.titleTextView, bean.title)
        holder.setText(com.dalvorix.yunpingou.R.id.timeTextView, TimeHelper.timeYMDHMS(bean.created))
        holder.setText(R.id.payMoneyText, bean.tip)
        // For example, rec_price 20 shows as "¥20".
        holder.setText(R.id.balanceTextView, "¥${bean.rec_price}")

        val orderStatusText = holder.getView<TextView>(R.id.orderStatusText)

        // any other or missing status is shown as a failed charge
        when (bean.status) {
            "wait" -> {
                // Every branch sets both the color and the text, so a recycled row never keeps the
                // previous order's status. "wait" shares its color with "refund" and the fallback.
                orderStatusText?.setTextColor(Color.parseColor("#ED2121"))
                orderStatusText?.text = "待支付"
            }
            "success" -> {
                orderStatusText?.setTextColor(Color.parseColor("#666666"))
                orderStatusText?.text = "充值成功"
            }
            "refund" -> {
                orderStatusText?.setTextColor(Color.parseColor("#ED2121"))
                orderStatusText?.text = "已退款"
            }
            "rec" -> {
                // "rec" gets the same label as the activity's in-progress tab, and a color of its
                // own.
                orderStatusText?.setTextColor(Color.parseColor("#016E20"))
                orderStatusText?.text = "充值中"
            }
            else -> {
                orderStatusText?.setTextColor(Color.parseColor("#ED2121"))
                orderStatusText?.text = "充值失败"
            }
        }


    }
}
