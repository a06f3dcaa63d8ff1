/*
 * Fills each item_commission_record row from a MemOrderBean with its username, balance and created
 * text exactly as received. A null item passes null values to setText.
 */
package com.brivotra.adapter

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.bralevo.R
import com.brivotra.bean.MemOrderBean

class CommissionRecordAdapter(data: List<MemOrderBean>?) : BaseQuickAdapter<MemOrderBean, BaseViewHolder>(R.layout.item_commission_record, data) {

    override fun convert(helper: BaseViewHolder, item: MemOrderBean?) {
        helper.setText(R.id.user_name, item?.username)
        helper.setText(com.dalvorix.yunpingou.R.id.user_balance, item?.balance)
        helper.setText(R.id.create_time, item?.created)

    }
}
