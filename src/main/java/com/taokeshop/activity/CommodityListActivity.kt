/*
 * Shows a three-column grid of commodities filtered by the cid and tag extras, fetched from
 * api/items in one request. A tap opens CommodityDetailsActivity for that item. The adapter is
 * built over dataList itself, so the network listener only adds to that list and notifies.
 */
package com.taokeshop.activity

import android.content.Intent
import android.view.View
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import baselibrary.karision.com.baselibrary.dao.INetListenner
import baselibrary.karision.com.baselibrary.http.HttpUtils
import baselibrary.karision.com.baselibrary.model.HttpResultNew
import baselibrary.karision.com.baselibrary.model.IBaseModel
import com.bralevo.R
import com.bralevo.activity.PlainActivity
import com.bralevo.activity.adapter.RecommendListAdapterTwo
import com.bralevo.activity.view.MyRecyclerItemClickListener
import com.ext.showViews
import com.taokeshop.bean.ItemBean
import com.taokeshop.bean.ItemsBean
import com.utils.ToastHelper

/** The taoke commodities of a tag or class ("title", "tag", "cid" extras) from tk_url api/items; a tap opens the detail. */
class CommodityListActivity : PlainActivity("商品列表") {

    private val dataList = arrayListOf<ItemBean>()
    private val mAdapter by lazy { RecommendListAdapterTwo(this, dataList) }

    override fun initData() {
        findViewById<RecyclerView>(R.id.recyclerView)?.run {
            layoutManager = GridLayoutManager(mBaseActivity(), 3)
            adapter = mAdapter
            showViews(this)
        }
        mAdapter.setListener(object : MyRecyclerItemClickListener {
            override fun onItemClick(view: View?, position: Int) {
                // position indexes dataList, the list the adapter shows, and the detail page looks
                // its item up by this item_id.
                startActivity(Intent(mBaseActivity(), CommodityDetailsActivity::class.java)
                    .putExtra("item_id", dataList[position].item_id))
            }
        })
        // Keyword and sort fields are sent empty, and the request asks for page 1 with page size
        // 10. A missing cid or tag extra is sent as an empty string.
        val map = hashMapOf("q" to "", "sort_field" to "", "sort_direction" to "", "cid" to intent.getStringExtra("cid").orEmpty(),
            "pagesize" to "10", "page" to "1", "tag" to intent.getStringExtra("tag").orEmpty())
        HttpUtils.post(getString(R.string.diy4), getString(R.string.diy5), getString(R.string.tk_url) + "api/items", map,
            mBaseActivity(), ItemsBean::class.java, object : INetListenner<IBaseModel> {
                override fun onResult(model: IBaseModel?) {
                    if (model is HttpResultNew && model.what == 1) {
                        // Items are appended to dataList. A null item list adds nothing, and the
                        // adapter is notified either way.
                        if (model.errcode == 200) {
                            (model.data as ItemsBean).item?.let { dataList.addAll(it) }
                            mAdapter.notifyDataSetChanged()
                        } else {
                            // A non-200 errcode shows the server's msg and leaves the grid as it
                            // was.
                            ToastHelper.shortToast(mBaseActivity(), model.msg)
                        }
                    }
                }
            }, 1, true)
    }
}
