/*
 * Shows search words as a list of plain text rows, setting each row's TextView to the bean's word
 * on every bind.
 */
package com.velritix.adapter

import android.annotation.SuppressLint
import android.widget.TextView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.bralevo.R
import com.velritix.bean.VelriTixWordBean

class VelriTixSearchAdapter(data: List<VelriTixWordBean>?) : BaseQuickAdapter<VelriTixWordBean, BaseViewHolder>(R.layout.item_spell_buy_search, data) {
    @SuppressLint("SetTextI18n")
    override fun convert(holder: BaseViewHolder, bean: VelriTixWordBean) {
        val textView = holder.getView<TextView>(R.id.textView)
        textView.text = bean.word
    }
}
