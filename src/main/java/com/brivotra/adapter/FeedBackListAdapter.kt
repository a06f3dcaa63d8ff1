/*
 * Shows feedback entries in rows. Each row gets the launcher icon as a rounded avatar, the
 * username, the created date and the content. It also gets an image grid built from the
 * comma-separated pngs string, shown only when pngs is non-empty. Last comes the reply line, with
 * its label colored.
 */
package com.brivotra.adapter

import android.annotation.SuppressLint
import androidx.recyclerview.widget.RecyclerView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.ext.initRecyclerView
import com.ext.showViews
import com.ext.goneViews
import com.bralevo.R
import com.brivotra.bean.FeedListBean
import com.velritix.adapter.ImageListAdapter
import com.velritix.bean.ImageListBean
import com.utils.ColorHelper
import com.utils.GlideHelper
import com.utils.TextViewHelper
import com.utils.TimeHelper

class FeedBackListAdapter(data: List<FeedListBean>?) : BaseQuickAdapter<FeedListBean, BaseViewHolder>(R.layout.item_feed_back_list, data) {
    @SuppressLint("SetTextI18n")
    override fun convert(holder: BaseViewHolder, bean: FeedListBean) {
        GlideHelper.setFilletPicture(mContext,holder.getView(com.dalvorix.yunpingou.R.id.headImage),R.drawable.ic_launcher)
        holder.setText(com.dalvorix.yunpingou.R.id.userNameText,bean.username)
        holder.setText(R.id.timeText,TimeHelper.timeYMDs(bean.created))
        holder.setText(R.id.contentText,bean.content)
        val recyclerView = holder.getView<RecyclerView>(com.dalvorix.yunpingou.R.id.recyclerView)
        // This runs on every bind because holders are recycled, and it receives spanCount 3.
        recyclerView?.initRecyclerView(mContext, spanCount = 3)
        if (bean.pngs.isNotEmpty()){
            try {
                recyclerView.showViews()
                var pngs = bean.pngs

                // Only one leading comma is removed, so ",a.png,b.png" becomes "a.png,b.png" and
                // gives two entries.
                if (pngs.startsWith(",")){
                    pngs=pngs.replaceFirst(",","")
                }
                val list = ArrayList<ImageListBean>()
                // Text with no comma is treated as a single image URL.
                if (pngs.contains(",")){
                    val split = pngs.split(",").toTypedArray()
                    if (split.isNotEmpty()){
                        for (i in split.indices) {
                            val imageListBean = ImageListBean()
                            imageListBean.imageUrl = split[i]
                            list.add(imageListBean)
                        }
                    }
                }else{
                    val imageListBean = ImageListBean()
                    imageListBean.imageUrl=pngs
                    list.add(imageListBean)
                }
                 // A new ImageListAdapter is created on each bind, replacing the adapter the
                 // recycled view held before.
                 val adapter = ImageListAdapter(list)
                recyclerView?.adapter=adapter
                adapter.notifyDataSetChanged()
            }catch (e:Exception){
                e.printStackTrace()
            }
        }else {
            // Empty pngs hides the grid, so a recycled row does not show the previous entry's
            // images.
            recyclerView.goneViews()
        }
        // The range 0 to 5 covers the five-character label 客服回复:, so only the label takes
        // main_color.
        holder.setText(R.id.replyTextView, TextViewHelper.setTextForegroundColor("客服回复:${bean.reply_msg}",0,5,
            ColorHelper.getColor(mContext,R.color.main_color)))

    }
}
