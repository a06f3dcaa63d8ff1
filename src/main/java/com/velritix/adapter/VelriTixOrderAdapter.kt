/*
 * Binds order rows with time, status label, product image, title, price, quantity and two earning
 * figures, then styles the status tag by the numeric order status. Status 1 gets a gray background
 * and gray text, while 0 and 2 through 6 share the main-colour style. Any other value matches no
 * branch, so the tag keeps the styling the recycled view last had.
 */
package com.velritix.adapter

import android.annotation.SuppressLint
import android.widget.TextView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.bralevo.R
import com.velritix.bean.PinGouOrderListBean
import com.utils.ColorHelper
import com.utils.GlideHelper

class VelriTixOrderAdapter(data: List<PinGouOrderListBean>?) : BaseQuickAdapter<PinGouOrderListBean, BaseViewHolder>(R.layout.item_fragment_spell_buy_order, data) {
    @SuppressLint("SetTextI18n")
    override fun convert(holder: BaseViewHolder, bean: PinGouOrderListBean) {
        holder.setText(R.id.timeText, bean.created)
        holder.setText(R.id.statusText, bean.status_label)

        GlideHelper.loadImage(mContext, holder.getView(com.dalvorix.yunpingou.R.id.imageView), bean.image)
        holder.setText(com.dalvorix.yunpingou.R.id.titleText, bean.title)
        holder.setText(com.dalvorix.yunpingou.R.id.priceText, "¥${bean.order_price}")
        // The quantity is shown with a leading space, so number 2 reads " x2".
        holder.setText(com.dalvorix.yunpingou.R.id.numberText, " x${bean.number}")
        holder.setText(R.id.selfPriceText, "自购赚：¥${bean.self_price}")
        holder.setText(R.id.moneyGoldText, "预计收入：¥${bean.money_gold}")
        // statusLabText is a separate view from statusText; only its background and colour change
        // here, and its text is not set in this method.
        val statusLabText = holder.getView<TextView>(R.id.statusLabText)

        // ColorHelper.getColor resolves the colour resource against mContext on each bind before
        // it is applied as the text colour.
        when (bean.status) {
            // Statuses 0 and 2 to 6 run identical branch bodies, so changing that style means
            // editing each of those six branches.
            0 -> {
                statusLabText.setBackgroundResource(R.drawable.spell_buy_order_item_msg_bg)
                statusLabText.setTextColor(ColorHelper.getColor(mContext, R.color.main_color))
            }

            1 -> {
                statusLabText.setBackgroundResource(R.drawable.spell_buy_order_item_msg_bg_gray)
                statusLabText.setTextColor(ColorHelper.getColor(mContext, R.color.gray_9A))
            }
            2 -> {
                statusLabText.setBackgroundResource(R.drawable.spell_buy_order_item_msg_bg)
                statusLabText.setTextColor(ColorHelper.getColor(mContext, R.color.main_color))
            }
            3 -> {
                statusLabText.setBackgroundResource(R.drawable.spell_buy_order_item_msg_bg)
                statusLabText.setTextColor(ColorHelper.getColor(mContext, R.color.main_color))
            }
            4 -> {
                statusLabText.setBackgroundResource(R.drawable.spell_buy_order_item_msg_bg)
                statusLabText.setTextColor(ColorHelper.getColor(mContext, R.color.main_color))
            }
            5 -> {
                statusLabText.setBackgroundResource(R.drawable.spell_buy_order_item_msg_bg)
                statusLabText.setTextColor(ColorHelper.getColor(mContext, R.color.main_color))
            }
            6 -> {
                statusLabText.setBackgroundResource(R.drawable.spell_buy_order_item_msg_bg)
                statusLabText.setTextColor(ColorHelper.getColor(mContext, R.color.main_color))
            }
        }
    }
}
