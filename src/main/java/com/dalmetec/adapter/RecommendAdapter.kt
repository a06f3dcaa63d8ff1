/*
 * Binds each OptimizationBean to an item_recommend row by loading its master_image into the row's
 * image view with Glide.
 */
package com.dalmetec.adapter

import android.widget.ImageView
import com.bumptech.glide.Glide
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.bralevo.R
import com.dalmetec.bean.OptimizationBean

class RecommendAdapter(datas: List<OptimizationBean>?) :
        BaseQuickAdapter<OptimizationBean, BaseViewHolder>(R.layout.item_recommend, datas) {

    override fun convert(helper: BaseViewHolder, item: OptimizationBean?) {
        Glide.with(mContext).load(item?.master_image).into(helper.getView<ImageView>(R.id.image_view))
    }
}
