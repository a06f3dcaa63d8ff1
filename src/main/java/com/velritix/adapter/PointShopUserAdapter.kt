/*
 * Renders a numbered list of users, each row showing the name and time plus a nested RecyclerView
 * that holds one item per star, with the star count parsed from the bean's start string.
 */
package com.velritix.adapter

import android.annotation.SuppressLint
import androidx.recyclerview.widget.RecyclerView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.ext.initRecyclerView
import com.ext.inVisibleViews
import com.ext.showViews
import com.bralevo.R
import com.velritix.bean.PinGouUserBean

class PointShopUserAdapter(data: List<PinGouUserBean>?) : BaseQuickAdapter<PinGouUserBean, BaseViewHolder>(R.layout.item_point_shop_user, data) {
    @SuppressLint("SetTextI18n")
    override fun convert(helper: BaseViewHolder, bean: PinGouUserBean) {
        // layoutPosition is zero-based, so the third row reads like "3.name  time".
        helper.setText(R.id.nameTextView, "${helper.layoutPosition + 1}.${bean.acctname}  ${bean.createtime}")
        // A null or empty start counts as zero stars, and "3" gives 3.
        val starCount = if (!bean.start.isNullOrEmpty()) bean.start.toInt() else 0
        val recyclerViewStart = helper.getView<RecyclerView>(R.id.startRecyclerView)
        if (starCount > 0) {
            val list = mutableListOf<Int>()
            // The list only sets the item count: with starCount 3 it holds 0, 1, 2, and the star
            // adapter shows three copies of its layout.
            for (i in 0 until starCount)
                list.add(i)
            recyclerViewStart?.initRecyclerView(mContext, 1)?.isFocusable = false
            val startAdapter = VelriTixOrderDetailStartAdapter(list)
            recyclerViewStart?.adapter = startAdapter
            startAdapter.notifyDataSetChanged()
            recyclerViewStart.showViews()
        } else {
            recyclerViewStart.inVisibleViews()
        }
    }
}
