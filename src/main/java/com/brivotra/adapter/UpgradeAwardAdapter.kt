/*
 * Fills each item_upgrade_award row from an UpgradeAwardBean with username, balance and created
 * exactly as received. A null item passes null values to setText for each field.
 */
package com.brivotra.adapter

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.bralevo.R
import com.brivotra.bean.UpgradeAwardBean

class UpgradeAwardAdapter(data: List<UpgradeAwardBean>?) :
    BaseQuickAdapter<UpgradeAwardBean,BaseViewHolder>(R.layout.item_upgrade_award,data){
    override fun convert(helper: BaseViewHolder, item: UpgradeAwardBean?) {
        helper.setText(R.id.user_name,item?.username)
        helper.setText(com.dalvorix.yunpingou.R.id.user_balance,item?.balance)
        helper.setText(R.id.create_time,item?.created)
    }
}
