/*
 * Shows a paged list of orders filtered by a status type, with pull-to-refresh and load-more. Both
 * gestures go through requestOrder, whose callback appends results to the shared dataList that the
 * adapter renders. pageIndex and isLoadMore are shared between the two listeners and the callback.
 * getType is read when each request is sent, so a type set by transmitData only affects requests
 * made after it.
 */
package com.obnevo.fragment

import androidx.recyclerview.widget.RecyclerView
import com.base.base.BaseFragment
import com.ext.initRecyclerView
import com.bralevo.R
import com.bralevo.data.cache.UserDataCache
import com.bralevo.lib.http.HttpCallBackListener
import com.bralevo.lib.http.HttpRequest
import com.bralevo.lib.http.HttpResult
import com.obnevo.adapter.ObneVoRecordAdapter
import com.obnevo.bean.PhonePayOrderBean
import com.utils.ToastHelper
import kotlinx.android.synthetic.main.fragment_slow_charge_record.*

/**
 * @describe 慢充记录
 */
class ObneVoRecordFragment : BaseFragment() {
    /** adapter **/
    private var mAdapter: ObneVoRecordAdapter? = null

    /** 传过来的类型 **/
    private var getType: String = ""
    /** 记录数据源 **/
    private var dataList = ArrayList<PhonePayOrderBean>()
    /** 页码 **/
    private var pageIndex: Int = 1
    /** 加载更多 **/
    private var isLoadMore: Boolean = true

    override fun transmitData(map: Map<*, *>?) {
        map?.let {
            try {
                // Any name outside the five labels maps to "error". A missing key also maps to
                // "error", because Kotlin's toString on null yields "null".
                getType = when (map["name"].toString()) {
                    "全部" -> "all"
                    "已退款" -> "refund"
                    "充值成功" -> "success"
                    "充值中" -> "rec"
                    "待支付" -> "wait"
                    else -> "error"
                }
            } catch (t: Exception) {
                t.printStackTrace()
            }
        }
    }

    override fun getLayout() = R.layout.fragment_slow_charge_record

    override fun initView() {
        recyclerView?.initRecyclerView(mContext(), 0, 1)
    }

    override fun setListener() {
    }

    override fun initData() {
        initAdapter()
        initRefresh()
    }

    private fun initAdapter() {
        mAdapter = ObneVoRecordAdapter(dataList)
        recyclerView?.adapter = mAdapter
    }

    private fun initRefresh() {
        //开始自动刷新
        refreshLayout?.autoRefresh()
        //允许加载更多
        refreshLayout?.setEnableLoadMore(true)
        //刷新监听
        refreshLayout?.setOnRefreshListener {
            // Resetting the page and clearing the list before the request makes the response
            // replace the list rather than append to it. The notify call shows the emptied list
            // while the request is pending.
            pageIndex = 1
            dataList.clear()
            mAdapter?.notifyDataSetChanged()
            requestOrder(getType, pageIndex.toString())
        }
        //加载监听
        refreshLayout?.setOnLoadMoreListener {
            // The flag blocks a second page request while one is in flight, and the callback sets
            // it back. The refresh listener does not check it.
            if (isLoadMore) {
                pageIndex++
                isLoadMore = false
                requestOrder(getType, pageIndex.toString())
            }
        }
    }

    private fun requestOrder(type: String, page: String) {
        val map = HashMap<String, String>()
        map["username"] = UserDataCache.getSingle().account
        map["password"] = UserDataCache.getSingle().password
        map["type"] = type
        map["page"] = page
        // The page size is fixed at 10 per request.
        map["pagesize"] = "10"

        HttpRequest.getSingle().post("phonepay/order", map, PhonePayOrderBean::class.java, object : HttpCallBackListener<Any> {
            override fun onBack(hr: HttpResult<Any>) {
                refreshLayout?.finishRefresh()
                refreshLayout?.finishLoadMore()
                // This runs on every response, success or error, so load-more is enabled again
                // either way.
                isLoadMore = true
                if (hr.errcode == 0) {
                    //强转为需要的数据类型
                    val list = hr.data as ArrayList<PhonePayOrderBean>
                    // An empty page adds nothing but still notifies the adapter below.
                    if (list.isNotEmpty()) {
                        dataList.addAll(list)
                    }
                    mAdapter?.notifyDataSetChanged()
                } else {
                    // On failure the page steps back so the next load-more asks for the same page
                    // again. For example, if page 3 fails, pageIndex returns to 2 and the next
                    // load-more requests 3. Page 1 is never decremented.
                    if (pageIndex > 1) pageIndex--
                    ToastHelper.shortToast(mContext(), hr.errmsg)
                }
            }
        })
    }
}
