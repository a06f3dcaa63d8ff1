/*
 * Binds each GetListDetailBean to an item_order_detail row. The row shows the title, the price
 * after "￥ ", the earned amount after "赚 ￥", the raw created text, and the img URL loaded into the
 * image by GlideHelper.
 */
package com.brivotra.adapter

import android.widget.ImageView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.bralevo.R
import com.brivotra.bean.GetListDetailBean
import com.utils.GlideHelper

class OrderDetailAdapter(data: MutableList<GetListDetailBean>?) :
    BaseQuickAdapter<GetListDetailBean,BaseViewHolder>(R.layout.item_order_detail,data){
    override fun convert(helper: BaseViewHolder, item: GetListDetailBean?) {
        helper.setText(R.id.tv_name,item?.title)
        helper.setText(R.id.tv_price,"￥ ${item?.balance}")
        helper.setText(R.id.tv_zhuan,"赚 ￥ ${item?.return_balance}")
        helper.setText(R.id.tv_time,item?.created)

        val iv = helper.getView<ImageView>(R.id.iv)
        GlideHelper.loadImage(mContext,iv,item?.img)
    }

}
