/*
 * Shows recommended items from a paged server endpoint in a one-column grid and opens a web view
 * for a tapped item. initData builds the adapter around dataList, then sets up the refresh layout.
 * Its auto-refresh leads to the refresh listener, which resets the page and calls
 * requestOptimization. The callback stops the refresh and load-more indicators and replaces
 * dataList's contents. The adapter shares that list, so changing it and notifying the adapter
 * updates the screen.
 */
package com.dalmetec.activity

import android.content.Intent
import android.widget.TextView
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.base.BaseActivity
import com.bralevo.R
import com.bralevo.data.cache.UserDataCache
import com.bralevo.lib.http.HttpCallBackListener
import com.bralevo.lib.http.HttpRequest
import com.bralevo.lib.http.HttpResult
import com.dalmetec.adapter.RecommendAdapter
import com.dalmetec.bean.OptimizationBean
import com.scwang.smartrefresh.layout.SmartRefreshLayout
import com.webview.activity.WebViewActivity

class RecommendActivity : BaseActivity() {

    /**
     * Created once in initAdapter; it is null until then, so each use goes through a safe call.
     */
    private var mAdapter: RecommendAdapter? = null
    /**
     * The same list object is handed to the adapter, so it must be cleared and refilled, never
     * reassigned.
     */
    private var dataList = arrayListOf<OptimizationBean>()

    /**
     * One-based page number sent as "page". Refresh resets it to 1, and load-more advances it, for
     * example from 1 to 2.
     */
    private var pageIndex = 1
    /**
     * Allows only one load-more request at a time. It is cleared when a page is requested and set
     * again in the response callback.
     */
    private var isLoadMore = true

    override fun getLayoutResource(): Int {
        return R.layout.activity_recommend
    }

    override fun initView() {
        // A span count of 1 makes the grid lay items out as a single column.
        findViewById<RecyclerView>(R.id.recycler_view).layoutManager = GridLayoutManager(mBaseActivity(), 1)
    }

    override fun initData() {
        findViewById<TextView>(R.id.centerText).text = getString(R.string.bottom_name_two)
        initAdapter()
        initRefresh()
    }

    private fun initAdapter() {
        mAdapter = RecommendAdapter(dataList)
        findViewById<RecyclerView>(R.id.recycler_view).adapter = mAdapter
        // The position indexes dataList directly, which matches the rows because the adapter
        // displays that same list.
        mAdapter?.setOnItemClickListener { _, _, position ->
            val intent = Intent(mBaseActivity(), WebViewActivity::class.java)
            intent.putExtra("title", dataList[position].name)
            intent.putExtra("url", dataList[position].master_url)
            startActivity(intent)
        }
    }

    private fun initRefresh() {
        findViewById<SmartRefreshLayout>(R.id.refresh_layout).autoRefresh()
        // With load-more disabled, the load-more listener below does not fire unless this is
        // re-enabled.
        findViewById<SmartRefreshLayout>(R.id.refresh_layout).setEnableLoadMore(false)
        findViewById<SmartRefreshLayout>(R.id.refresh_layout).setOnRefreshListener {
            // Clearing the list and notifying the adapter first removes stale rows before the new
            // page arrives.
            dataList.clear()
            mAdapter?.notifyDataSetChanged()
            pageIndex = 1
            requestOptimization()
        }
        findViewById<SmartRefreshLayout>(R.id.refresh_layout).setOnLoadMoreListener {
            if (isLoadMore) {
                pageIndex++
                isLoadMore = false
                requestOptimization()
            }
        }
    }

    private fun requestOptimization() {
        val map: MutableMap<String, String> = HashMap()
        map["username"] = UserDataCache.getSingle().account
        map["password"] = UserDataCache.getSingle().password
        map["page"] = pageIndex.toString()
        // The page size is fixed at 10 items.
        map["pagesize"] = "10"
        HttpRequest.getSingle().post("need5/Optimization", map, OptimizationBean::class.java, object : HttpCallBackListener<Any> {
            override fun onBack(result: HttpResult<Any>?) {
                // Both indicators are finished on every response, success or error, so whichever
                // one is running stops.
                findViewById<SmartRefreshLayout>(R.id.refresh_layout).finishRefresh()
                findViewById<SmartRefreshLayout>(R.id.refresh_layout).finishLoadMore()
                isLoadMore = true
                // A null result or a nonzero errcode leaves the current list untouched.
                if (result?.errcode == 0) {
                    dataList.clear()
                    if (result.data != null && (result.data as List<*>).size > 0) {
                        // The data is cast to a list of OptimizationBean, the class passed to
                        // post.
                        dataList.addAll(result.data as List<OptimizationBean>)
                        mAdapter?.notifyDataSetChanged()
                    }
                }
            }
        })
    }

    override fun setListener() {

    }
}
