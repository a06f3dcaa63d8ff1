/*
 * Binds area entries into a list of text rows and shades the row whose entry is checked, so the
 * current choice stands out from the rest.
 */
package com.velritix.adapter

import android.annotation.SuppressLint
import android.widget.TextView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.bralevo.R
import com.velritix.bean.GetAreaBean

class AddressChoiceAdapter(data: List<GetAreaBean>?) : BaseQuickAdapter<GetAreaBean, BaseViewHolder>(R.layout.item_address_choice, data) {
    @SuppressLint("SetTextI18n")
    override fun convert(helper: BaseViewHolder, item: GetAreaBean?) {
        val textView = helper.getView<TextView>(R.id.nameText)
        textView.text = item?.name
        // Both branches set a background, so a recycled row never keeps the shade of the item it
        // showed before.
        if (item?.isChecked!!) {
            textView.setBackgroundResource(R.color.gray_F5)
        } else {
            textView.setBackgroundResource(R.color.white)
        }
    }
}
