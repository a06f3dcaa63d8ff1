/*
 * Shows the current user's profit records in a paged, single-column list with pull-to-refresh and
 * load-more. Each gesture sets pageIndex and calls requestMyProfit. That call posts the cached
 * account credentials with a page size of 10. Its callback closes both refresh indicators,
 * re-enables loading and, on errcode 0, fills dataList, the same list the adapter was built on.
 * pageIndex and isLoadMore are shared between the gesture listeners and the callback, so a new
 * load-more is accepted only after the previous response has arrived.
 */
package com.brivotra.activity

import android.view.View
import android.widget.LinearLayout
import android.widget.TextView
import android.widget.Toast

import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.base.BaseActivity
import com.bralevo.R
import com.bralevo.data.cache.UserDataCache
import com.bralevo.lib.http.HttpCallBackListener
import com.bralevo.lib.http.HttpRequest
import com.bralevo.lib.http.HttpResult
import com.brivotra.adapter.RevenueStatisticsAdapter
import com.brivotra.bean.MyProfitBean
import com.scwang.smartrefresh.layout.SmartRefreshLayout
import com.scwang.smartrefresh.layout.api.RefreshLayout
import com.scwang.smartrefresh.layout.listener.OnLoadMoreListener
import com.scwang.smartrefresh.layout.listener.OnRefreshListener

class RevenueStatisticsActivity : BaseActivity() {

    private var mAdapter: RevenueStatisticsAdapter? = null
    /**
     * The adapter holds this same list instance, so it is only cleared and appended to, and each
     * change is followed by notifyDataSetChanged.
     */
    private var dataList: ArrayList<MyProfitBean> = arrayListOf()
    private var pageIndex: Int = 1
    /**
     * False while a load-more request is pending; onLoadMore ignores gestures until the response
     * callback sets it back to true.
     */
    private var isLoadMore: Boolean = true

    override fun getLayoutResource(): Int {
        return R.layout.activity_revenue_statistics
    }

    override fun initView() {
        findViewById<LinearLayout>(R.id.backLayout).visibility = View.VISIBLE
        // A grid with a span count of 1 lays the items out as a single vertical column.
        findViewById<RecyclerView>(R.id.recycler_view).layoutManager = GridLayoutManager(mBaseActivity(), 1)
    }

    override fun setListener() {
        findViewById<LinearLayout>(R.id.backLayout).setOnClickListener {
            finish()
        }
    }

    override fun initData() {
        // Sets the title bar text, which reads "revenue statistics".
        findViewById<TextView>(R.id.centerText).text = "收益统计"
        initAdapter()
        initRefresh()
    }

    private fun initAdapter() {
        mAdapter = RevenueStatisticsAdapter(dataList)
        findViewById<RecyclerView>(R.id.recycler_view).adapter = mAdapter
        mAdapter?.setOnItemClickListener { adapter, view, position ->
            Toast.makeText(mBaseActivity(), "===position===" + position, Toast.LENGTH_SHORT).show()
        }
    }

    private fun initRefresh() {
        // autoRefresh is called before the refresh listener is attached, so the first page load
        // depends on the library firing onRefresh only after this listener is in place.
        findViewById<SmartRefreshLayout>(R.id.refresh_layout).autoRefresh()
        findViewById<SmartRefreshLayout>(R.id.refresh_layout).setOnRefreshListener(object : OnRefreshListener {
            override fun onRefresh(refreshLayout: RefreshLayout) {
                // Clearing and notifying before the request empties the list on screen at once, so
                // stale rows are not shown while page 1 loads.
                dataList.clear()
                mAdapter?.notifyDataSetChanged()
                pageIndex = 1
                requestMyProfit()
            }
        });
        findViewById<SmartRefreshLayout>(R.id.refresh_layout).setOnLoadMoreListener(object : OnLoadMoreListener {
            override fun onLoadMore(refreshLayout: RefreshLayout) {
                if (isLoadMore) {
                    // The page number advances before the request. If the server answers with a
                    // non-zero errcode, the callback steps it back: for example, 2 returns to 1,
                    // so the next gesture asks for page 2 again.
                    pageIndex += 1
                    isLoadMore = false
                    requestMyProfit()
                }
            }
        })
    }

    private fun requestMyProfit() {
        val map = mutableMapOf<String, String>()
        map.put("username", UserDataCache.getSingle().account)
        map.put("password", UserDataCache.getSingle().password)
        map.put("page", pageIndex.toString())
        map.put("pagesize", "10")
        HttpRequest.getSingle().post("need4/myprofit", map, MyProfitBean::class.java, object : HttpCallBackListener<Any> {
            override fun onBack(result: HttpResult<Any>) {
                // Both indicators are finished whichever gesture started the request, and
                // isLoadMore is reset even on error, so load-more does not stay blocked.
                findViewById<SmartRefreshLayout>(R.id.refresh_layout).finishRefresh()
                findViewById<SmartRefreshLayout>(R.id.refresh_layout).finishLoadMore()
                isLoadMore = true
                when (result.errcode) {
                    0 -> {
                        // later pages are appended to what is already shown
                        if (pageIndex == 1) {
                            dataList.clear()
                        }
                        // A null or empty page leaves the list and the adapter untouched.
                        if (result.data != null) {
                            if ((result.data as List<MyProfitBean>).size > 0) {
                                dataList.addAll(result.data as List<MyProfitBean>)
                                mAdapter?.notifyDataSetChanged()
                            }
                        }
                    }
                    else -> if (pageIndex > 1) pageIndex--
                }
            }
        })
    }

}
