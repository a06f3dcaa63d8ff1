/*
 * Lists a group-buy category's items in a single-column grid, titled by the title extra. Items
 * come from pingou/classitems, requested with the cached account and password. Loading runs
 * through the refresh layout: initData registers the refresh listener, then calls autoRefresh,
 * which starts the first request. Each later pull repeats that request. A tap opens
 * VelriTixCommodityDetailActivity with the item's id.
 */
package com.velritix.activity

import android.content.Intent
import android.view.View
import androidx.recyclerview.widget.GridLayoutManager
import com.base.BaseActivity
import com.bralevo.R
import com.bralevo.data.cache.UserDataCache
import com.bralevo.lib.http.HttpCallBackListener
import com.bralevo.lib.http.HttpRequest
import com.bralevo.lib.http.HttpResult
import com.utils.ToastHelper
import com.velritix.adapter.VelriTixCommodityHorizontalAdapter
import com.velritix.bean.PinGouItemsBean
import kotlinx.android.synthetic.main.activity_velri_tix_commodity_list.*
import kotlinx.android.synthetic.main.layout_title_bar.*

/**
 * 拼购分类商品列表，extras："title" 分类名，"class_id" 分类id
 */
class VelriTixCommodityListActivity : BaseActivity() {

    private val dataList = ArrayList<PinGouItemsBean>()
    private var mAdapter: VelriTixCommodityHorizontalAdapter? = null

    override fun getLayoutResource(): Int = R.layout.activity_velri_tix_commodity_list

    override fun initView() {
        backLayout.visibility = View.VISIBLE
        recyclerView.layoutManager = GridLayoutManager(mBaseActivity(), 1)
    }

    override fun setListener() {
        backLayout.setOnClickListener { finish() }
    }

    override fun initData() {
        centerText.text = intent.getStringExtra("title")
        mAdapter = VelriTixCommodityHorizontalAdapter(dataList)
        recyclerView.adapter = mAdapter
        mAdapter?.setOnItemClickListener { _, _, position ->
            val intent = Intent(mBaseActivity(), VelriTixCommodityDetailActivity::class.java)
            // position indexes dataList, the list the adapter was built over.
            intent.putExtra("id", dataList[position].id)
            startActivity(intent)
        }
        // Load-more is off, so pull-to-refresh is the only way to reload.
        refreshLayout.setEnableLoadMore(false)
        // A missing class_id extra is sent as an empty string.
        refreshLayout.setOnRefreshListener { requestClassItems(intent.getStringExtra("class_id") ?: "") }
        refreshLayout.autoRefresh()
    }

    //分类商品
    private fun requestClassItems(classId: String) {
        val map = hashMapOf(
            "username" to UserDataCache.getSingle().account,
            "password" to UserDataCache.getSingle().password, "class_id" to classId
        )
        HttpRequest.getSingle().post("pingou/classitems", map, PinGouItemsBean::class.java, object : HttpCallBackListener<Any> {
            override fun onBack(result: HttpResult<Any>) {
                // The refresh spinner is stopped on every answer, failed or not.
                refreshLayout?.finishRefresh()
                if (result.errcode == 0) {
                    // Clearing first makes each refresh replace the items instead of adding
                    // duplicates. data must be a list of PinGouItemsBean, or the cast throws.
                    dataList.clear()
                    @Suppress("UNCHECKED_CAST")
                    dataList.addAll(result.data as ArrayList<PinGouItemsBean>)
                    mAdapter?.notifyDataSetChanged()
                } else {
                    ToastHelper.shortToast(mBaseActivity(), result.errmsg)
                }
            }
        })
    }
}
