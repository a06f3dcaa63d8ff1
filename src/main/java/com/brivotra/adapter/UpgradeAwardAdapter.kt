package com.brivotra.adapter

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.bralevo.R
import com.brivotra.bean.UpreAwardBean

class UpgradeAwardAdapter(data: List<UpreAwardBean>?) :
    BaseQuickAdapter<UpreAwardBean,BaseViewHolder>(R.layout.item_upgrade_award,data){
    /**
     * A null item leaves user_name, user_balance and create_time empty through the safe calls.
     */
    override fun convert(helper: BaseViewHolder, item: UpreAwardBean?) {
        helper.setText(R.id.user_name,item?.username)
        helper.setText(com.dalvorix.yunpingou.R.id.user_balance,item?.balance)
        helper.setText(R.id.create_time,item?.created)
    }
}
