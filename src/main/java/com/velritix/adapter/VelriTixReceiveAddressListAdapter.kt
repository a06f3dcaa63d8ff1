/*
 * Lists receiving addresses with name, phone and address, marks the default entry with a checked
 * icon and a main-colour label, and registers the default, edit and delete layouts of each row as
 * child click targets.
 */
package com.velritix.adapter

import android.annotation.SuppressLint
import android.widget.ImageView
import android.widget.TextView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.bralevo.R
import com.velritix.bean.SyyAddressItemBean
import com.utils.ColorHelper

class VelriTixReceiveAddressListAdapter(data: List<SyyAddressItemBean>?) : BaseQuickAdapter<SyyAddressItemBean, BaseViewHolder>(R.layout.item_spell_buy_receive_address_list, data) {
    @SuppressLint("SetTextI18n")
    override fun convert(holder: BaseViewHolder, bean: SyyAddressItemBean?) {
        holder.setText(R.id.nameText, bean?.name)
        holder.setText(R.id.telText, bean?.tel)
        holder.setText(com.dalvorix.yunpingou.R.id.addressText, bean?.address)
        val defaultImage = holder.getView<ImageView?>(com.dalvorix.yunpingou.R.id.defaultImage)
        val defaultText = holder.getView<TextView?>(R.id.defaultText)
        // Only the string "1" counts as default; null, "0" or any other value gets the normal icon
        // and black_3 text, and both branches set both views so a recycled row is reset.
        if (bean?.is_default == "1") {
            defaultImage?.setBackgroundResource(R.mipmap.spell_buy_receive_address_list_checked)
            defaultText?.setTextColor(ColorHelper.getColor(mContext, R.color.main_color))
        } else {
            defaultImage?.setBackgroundResource(R.mipmap.spell_buy_receive_address_list_normal)
            defaultText?.setTextColor(ColorHelper.getColor(mContext, R.color.black_3))
        }
        // BaseQuickAdapter forwards taps on these views to the adapter's item child click
        // listener, together with the row position.
        holder.addOnClickListener(com.dalvorix.yunpingou.R.id.defaultLayout)
        holder.addOnClickListener(R.id.editLayout)
        holder.addOnClickListener(R.id.delLayout)
    }
}
