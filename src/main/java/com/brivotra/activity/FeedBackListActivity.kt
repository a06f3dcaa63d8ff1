/*
 * Shows a paged list of feedback entries fetched from the server, with a header that shows the
 * total count and a button that opens PinGouFeedBackActivity. initView inflates the header and
 * sets up the RecyclerView, and initData sets the title and then wires the adapter and the refresh
 * layout. A pull-to-refresh resets pageIndex and dataList; a load-more advances pageIndex. Both
 * then call requestFeedList, which appends the returned page to dataList and stops the refresh
 * indicators.
 */
package com.brivotra.activity

import android.annotation.SuppressLint
import android.content.Intent
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.widget.LinearLayout
import android.widget.TextView

import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.base.BaseActivity
import com.bralevo.R
import com.bralevo.data.cache.UserDataCache
import com.bralevo.lib.http.HttpCallBackListener
import com.bralevo.lib.http.HttpRequest
import com.bralevo.lib.http.HttpResult
import com.brivotra.adapter.FeedBackListAdapter
import com.brivotra.bean.FeedBackListBean
import com.brivotra.bean.FeedListBean
import com.scwang.smartrefresh.layout.SmartRefreshLayout

class FeedBackListActivity : BaseActivity() {

    private var feedBackNumber: TextView? = null
    private var feedBackBtn: TextView? = null
    private var mAdapter: FeedBackListAdapter? = null
    private lateinit var headerView: View
    /**
     * Default screen title; initData replaces it only when the intent carries a non-empty "title"
     * extra.
     */
    private var getTitle = "意见反馈"

    /**
     * Given to the adapter in initAdapter; each fetched page is appended here before
     * notifyDataSetChanged is called.
     */
    private var dataList = ArrayList<FeedListBean>()

    /**
     * Page number sent as "page", starting at 1; refresh resets it to 1 and load more increments
     * it.
     */
    private var pageIndex = 1
    private var isLoadMore = true


    override fun getLayoutResource(): Int {
        return R.layout.activity_feed_back_list
    }

    @SuppressLint("InflateParams")
    override fun initView() {
        findViewById<LinearLayout>(R.id.backLayout)?.visibility = View.VISIBLE
        // Inflated without a parent so its views can be looked up here before initAdapter attaches
        // it as the list header.
        headerView = LayoutInflater.from(mBaseActivity()).inflate(R.layout.header_feed_back_list, null)
        feedBackNumber = findView(headerView,R.id.feedBackNumber)
        feedBackBtn = findView(headerView,R.id.feedBackBtn)

        // A span count of 1 lays the grid out as a single column.
        findViewById<RecyclerView>(R.id.recyclerView)?.layoutManager= GridLayoutManager(mBaseActivity(),1)
    }

    override fun setListener() {
        findViewById<LinearLayout>(R.id.backLayout)?.setOnClickListener { finish() }
        feedBackBtn?.setOnClickListener {
            startActivity(Intent(mBaseActivity(), PinGouFeedBackActivity::class.java))
        }
    }

    override fun initData() {
        // isEmpty is true for both null and "", so the !! below only runs on a non-empty value.
        if (!TextUtils.isEmpty(intent.getStringExtra("title"))) {
            getTitle = intent.getStringExtra("title")!!
        }
        findViewById<TextView>(R.id.centerText)?.text = getTitle

        // The adapter and header are attached before refresh starts, so mAdapter exists when the
        // first request's results arrive.
        initAdapter()
        initRefresh()
    }

    private fun initAdapter() {
        mAdapter = FeedBackListAdapter(dataList)
        mAdapter?.addHeaderView(headerView)
        findViewById<RecyclerView>(R.id.recyclerView)?.adapter = mAdapter
        mAdapter?.setOnItemClickListener { _, _, _ ->

        }
    }

    private fun initRefresh() {
        findViewById<SmartRefreshLayout>(R.id.refreshLayout)?.autoRefresh()
        findViewById<SmartRefreshLayout>(R.id.refreshLayout)?.setEnableLoadMore(true)
        findViewById<SmartRefreshLayout>(R.id.refreshLayout)?.setOnRefreshListener {
            // Emptying the list before requesting page 1 makes a refresh replace the rows instead
            // of appending duplicates.
            pageIndex = 1
            dataList.clear()
            mAdapter?.notifyDataSetChanged()

            isLoadMore = true
            requestFeedList()
        }

        findViewById<SmartRefreshLayout>(R.id.refreshLayout)?.setOnLoadMoreListener {
            if (isLoadMore) {
                // Moves to the next page, for example from 2 to 3; requestFeedList appends that
                // page's rows after the existing ones.
                pageIndex++
                isLoadMore = false

                isLoadMore = true
                requestFeedList()
            }
        }
    }


    /**
     * Reloads from page 1 whenever the screen comes back into view, for example after returning
     * from the feedback form.
     */
    override fun onRestart() {
        super.onRestart()
        findViewById<SmartRefreshLayout>(R.id.refreshLayout)?.autoRefresh()
    }

    @SuppressLint("SetTextI18n")
    private fun requestFeedList() {
        val map = HashMap<String, String>()
        map["username"] = UserDataCache.getSingle().account
        map["password"] = UserDataCache.getSingle().password
        map["page"] = pageIndex.toString()
        // The page size is fixed, so pageIndex 3 sends page=3 with pagesize=10.
        map["pagesize"] = "10"

        HttpRequest.getSingle().post("pingou/feedlist", map, FeedBackListBean::class.java, object : HttpCallBackListener<Any?> {
            override fun onBack(result: HttpResult<Any?>) {
                // Both indicators are stopped whatever the errcode is, so a failed request does
                // not leave a spinner running.
                isLoadMore = true
                findViewById<SmartRefreshLayout>(R.id.refreshLayout)?.finishRefresh()
                findViewById<SmartRefreshLayout>(R.id.refreshLayout)?.finishLoadMore()


                // Only errcode 0 is read as a FeedBackListBean; any other result leaves the list
                // as it was.
                if (result.errcode == 0) {
                    val data = result.data as FeedBackListBean
                    // The count shows the server's total, not the number of rows loaded so far.
                    feedBackNumber?.text = "意见反馈：${data.total}条"
                    if (data.list.isNotEmpty()){
                        dataList.addAll(data.list)
                    }

                    mAdapter?.notifyDataSetChanged()
                }

            }
        })
    }

}
