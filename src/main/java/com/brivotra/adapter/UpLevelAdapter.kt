/*
 * Draws each upgrade level option as a card whose look follows bean.isChecked. The title, the
 * price with a ¥ prefix and the label are filled on every bind, whatever the selection.
 */
package com.brivotra.adapter

import android.graphics.Color
import android.view.View
import android.widget.LinearLayout
import android.widget.TextView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.bralevo.R
import com.brivotra.bean.UpLevelItemBean
import com.utils.ColorHelper

class UpLevelAdapter(data: List<UpLevelItemBean>?) :
    BaseQuickAdapter<UpLevelItemBean, BaseViewHolder>(R.layout.item_up_level, data) {
    override fun convert(helper: BaseViewHolder, bean: UpLevelItemBean) {
        val rootLayout = helper.getView<LinearLayout>(com.dalvorix.yunpingou.R.id.rootLayout)
        val titleText = helper.getView<TextView>(com.dalvorix.yunpingou.R.id.titleText)
        val titleBgText = helper.getView<TextView>(R.id.titleBgText)


        // Both branches set the background, the title color and the badge visibility, because a
        // recycled holder keeps the state of the last item bound to it. A checked card gets
        // up_level_bg, a white title and a visible titleBgText. An unchecked card gets
        // up_level_bg_normal, #A3783E and a gone badge.
        if (bean.isChecked){
            rootLayout?.setBackgroundResource(R.mipmap.up_level_bg)
            titleText?.setTextColor(ColorHelper.getColor(mContext,R.color.white))
            titleBgText?.visibility=View.VISIBLE

        }else{
            rootLayout?.setBackgroundResource(R.mipmap.up_level_bg_normal)
            titleText?.setTextColor(Color.parseColor("#A3783E"))
            titleBgText?.visibility=View.GONE
        }
        titleText?.text=bean.item_title
        helper.setText(com.dalvorix.yunpingou.R.id.priceText, "¥"+bean.price)
        helper.setText(R.id.timeText,bean.label)
    }

}
