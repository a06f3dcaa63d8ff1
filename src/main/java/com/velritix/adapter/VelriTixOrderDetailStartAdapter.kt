/*
 * Repeats one fixed row layout once per item; convert binds nothing, so only the list size, such
 * as 3 entries, decides how many rows appear.
 */
package com.velritix.adapter

import android.annotation.SuppressLint
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.bralevo.R

class VelriTixOrderDetailStartAdapter(data: MutableList<Int>?) : BaseQuickAdapter<Int, BaseViewHolder>(R.layout.item_spell_buy_order_detail_start, data) {
    @SuppressLint("SetTextI18n")
    override fun convert(helper: BaseViewHolder, bean: Int) {
    }
}
