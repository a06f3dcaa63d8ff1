/*
 * Shows a paged list of coin log entries for one category, fetched from the server ten at a time.
 * transmitData maps the incoming tab name to a type code, and initData then builds the adapter
 * with that code and starts an automatic refresh. Pull-to-refresh resets to page 1 and clears the
 * list. Load-more advances the page and blocks further load-more until the response arrives. Each
 * response appends its rows to the shared dataList the adapter shows, and a failed page request
 * steps pageIndex back.
 */
package com.brivotra.fragment

import android.annotation.SuppressLint
import androidx.recyclerview.widget.GridLayoutManager
import com.base.base.BaseFragment
import com.bralevo.R
import com.bralevo.data.cache.UserDataCache
import com.bralevo.lib.http.HttpCallBackListener
import com.bralevo.lib.http.HttpRequest
import com.bralevo.lib.http.HttpResult
import com.brivotra.adapter.CloudCoinDetailFragmentAdapter
import com.brivotra.bean.MoneyGoldLogBean
import com.utils.ToastHelper
import kotlinx.android.synthetic.main.fragment_cloud_coin_detail.*

/**
 *云币详情
 */
class CloudCoinDetailFragment : BaseFragment() {
    private var mAdapter: CloudCoinDetailFragmentAdapter? = null
    // Stays "" if transmitData gets no map or an unmatched name, and that empty code is then sent
    // as the request type.
    private var getType = ""
    private var dataList = ArrayList<MoneyGoldLogBean>() //dataList列表类
    private var pageIndex = 1//页码
    private var isLoadMore = true//请求中为false，防止重复加载

    override fun setListener() {
    }

    override fun getLayout(): Int {
        return R.layout.fragment_cloud_coin_detail
    }

    override fun transmitData(objects: Map<*, *>?) {
        if (objects != null) {
            try {
                // A missing "name" key gives the string "null", which falls through to else and
                // leaves getType unchanged.
                when (objects["name"].toString()) {
                    //  云币类型(作用于云币记录页面)1为收益  2为支出  0为全部
                    "收益" -> {
                        getType = "1"
                    }
                    "支出" -> {
                        getType = "2"
                    }
                    "全部" -> {
                        getType = "0"
                    }
                    else -> {
                    }
                }
            } catch (e: Exception) {
                e.printStackTrace()
            }

        }
    }

    override fun initView() {
        recyclerView?.layoutManager = GridLayoutManager(mContext, 1)
    }

    override fun initData() {
        //初始化数据适配器
        initAdapter()
        //刷新
        initRefresh()
    }

    /**
     * 初始化数据适配器
     */
    private fun initAdapter() {
        // The adapter holds this same list instance, so later clear or addAll on dataList followed
        // by notifyDataSetChanged is how rows reach the screen; reassigning dataList would detach
        // it.
        mAdapter = CloudCoinDetailFragmentAdapter(dataList, getType)
        recyclerView?.adapter = mAdapter
    }

    /**
     * 刷新
     */
    private fun initRefresh() {
        refreshLayout?.autoRefresh()
        refreshLayout?.setEnableLoadMore(true)
        //下拉刷新
        refreshLayout?.setOnRefreshListener {
            //重新加载
            pageIndex = 1
            // Clearing and notifying before the request empties the screen at once, so page 1 is
            // not appended after stale rows.
            dataList.clear()
            mAdapter?.notifyDataSetChanged()
            requestMoneyGoldLog(getType)
        }
        //加载更多
        refreshLayout?.setOnLoadMoreListener {
            if (isLoadMore) {
                pageIndex += 1
                // Set back to true only in onBack, so repeated load-more triggers while a page is
                // in flight do not skip page numbers.
                isLoadMore = false
                requestMoneyGoldLog(getType)
            }
        }
    }

    /**
     * 分类云币日志
     */
    @SuppressLint("SetTextI18n")
    private fun requestMoneyGoldLog(type: String) {
        val map = HashMap<String, String>()
        map["username"] = UserDataCache.getSingle().account
        map["password"] = UserDataCache.getSingle().password
        map["page"] = "" + pageIndex
        map["pagesize"] = "10"
        //  云币类型(作用于云币记录页面)1为收益  2为支出  0为全部
        map["type"] = type

        HttpRequest.getSingle().post("pingou/moneygoldLog", map, MoneyGoldLogBean::class.java, object : HttpCallBackListener<Any> {
            override fun onBack(httpResult: HttpResult<Any>) {
                // Reset on both success and error so the next load-more can run; both finish calls
                // run because either gesture may have started this request.
                isLoadMore = true
                refreshLayout?.finishRefresh()
                refreshLayout?.finishLoadMore()
                if (httpResult.errcode == 0) {
                    @Suppress("UNCHECKED_CAST")
                    val arrayList = httpResult.data as ArrayList<MoneyGoldLogBean>
                    if (arrayList.isNotEmpty()) {
                        dataList.addAll(arrayList)
                    }
                    mAdapter?.notifyDataSetChanged()
                } else {
                    // Undoes the load-more increment; for example, a failed page 3 returns
                    // pageIndex to 2 so the next load-more asks for page 3 again, while page 1 is
                    // never lowered.
                    if (pageIndex > 1) pageIndex--
                    //数据请求错误提示
                    ToastHelper.shortToast(mContext(), httpResult.errmsg)
                }
            }
        })
    }
}
