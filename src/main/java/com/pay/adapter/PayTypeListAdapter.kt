/*
 * Binds each PayTypeListBean to one payment-method row, showing its icon, its name and a check
 * image that reflects isChecked.
 */
package com.pay.adapter

import android.annotation.SuppressLint
import android.widget.ImageView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.bralevo.R
import com.pay.bean.PayTypeListBean
import com.utils.GlideHelper

/**
 * 支付选择列表
 */
class PayTypeListAdapter(data: List<PayTypeListBean>?) :
    BaseQuickAdapter<PayTypeListBean, BaseViewHolder>(R.layout.item_pay_type_list, data) {

    @SuppressLint("SetTextI18n")
    override fun convert(helper: BaseViewHolder, bean: PayTypeListBean) {
        val iconImageView = helper.getView<ImageView>(R.id.iconImageView)
        GlideHelper.loadImage(mContext, iconImageView, bean.pay_ico)
        helper.setText(R.id.titleTextView, bean.pay_name)

        val choiceImageView = helper.getView<ImageView>(R.id.choiceImageView)
        // The check image is reloaded on every bind, so recycled rows always show the right state.
        // Callers move the selection by changing isChecked and calling notifyDataSetChanged.
        if (bean.isChecked) {
            GlideHelper.loadImage(mContext, choiceImageView, R.mipmap.pay_image_checked)
        } else {
            GlideHelper.loadImage(mContext, choiceImageView, R.mipmap.pay_image_normal)
        }
    }

}
