/*
 * Binds each SailsManagerBean to one grid cell: GlideHelper loads its drawable resource into the
 * icon view and the title goes into the text view.
 */
package com.bralevo.activity.manager

import android.annotation.SuppressLint
import android.widget.ImageView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.bralevo.R
import com.utils.GlideHelper

class SailsManagerAdapter(data: MutableList<SailsManagerBean>?) : BaseQuickAdapter<SailsManagerBean, BaseViewHolder>(R.layout.item_sails_manager, data){

    @SuppressLint("SetTextI18n")
    override fun convert(holder: BaseViewHolder, bean: SailsManagerBean) {
        GlideHelper.loadImage(mContext, holder.getView<ImageView>(R.id.iconImageView),  bean.icon)
        holder.setText(R.id.titleTextView, bean.title)
    }
}
