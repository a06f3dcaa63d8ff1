/*
 * Shows recommendations in a one-column list. It requests page 1, ten per page, from
 * need5/Optimization with the cached account and password. On errcode 0 the returned list is
 * appended to dataList, which the adapter shares; otherwise errmsg is toasted. A tap opens the
 * row's master_url in a web view, titled by its name.
 */
package com.bralevo.activity

import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.bralevo.R
import com.bralevo.data.cache.UserDataCache
import com.bralevo.lib.http.HttpCallBackListener
import com.bralevo.lib.http.HttpRequest
import com.bralevo.lib.http.HttpResult
import com.dalmetec.adapter.RecommendAdapter
import com.dalmetec.bean.OptimizationBean
import com.ext.showViews
import com.utils.TaoShopHelper
import com.utils.ToastHelper

/** 精彩推荐 (module "brilliantrec"): the recommendations the server serves (need5/Optimization); a tap opens its page. */
class FindMoreActivity : PlainActivity("精彩推荐") {

    private val dataList = arrayListOf<OptimizationBean>()
    /**
     * The adapter holds dataList itself, so adding to that list and then calling
     * notifyDataSetChanged is how new rows appear.
     */
    private val mAdapter = RecommendAdapter(dataList)

    override fun initData() {
        findViewById<RecyclerView>(R.id.recyclerView)?.run {
            layoutManager = GridLayoutManager(mBaseActivity(), 1)
            adapter = mAdapter
            showViews(this)
        }
        mAdapter.setOnItemClickListener { _, _, position ->
            TaoShopHelper.openWebView(mBaseActivity(), dataList[position].name, dataList[position].master_url)
        }
        val map = hashMapOf("username" to UserDataCache.getSingle().account, "password" to UserDataCache.getSingle().password,
            "page" to "1", "pagesize" to "10")
        HttpRequest.getSingle().post("need5/Optimization", map, OptimizationBean::class.java, object : HttpCallBackListener<Any> {
            override fun onBack(result: HttpResult<Any>) {
                if (result.errcode == 0) {
                    (result.data as? List<OptimizationBean>)?.let { dataList.addAll(it) }
                    mAdapter.notifyDataSetChanged()
                } else {
                    ToastHelper.shortToast(mBaseActivity(), result.errmsg)
                }
            }
        })
    }
}
