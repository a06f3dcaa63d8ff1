/*
 * Shows one tab of a paged order list. The host passes a tab name to transmitData, which maps it
 * to the status code sent with every request. initData attaches the adapter to dataList and then
 * wires the refresh layout: a refresh resets to page 1 and clears the list, while load-more moves
 * to the next page. Each response is appended to dataList. Tapping a row opens the order detail
 * screen with that row's order id.
 */
package com.velritix.fragment

import android.content.Intent
import android.view.View
import androidx.recyclerview.widget.GridLayoutManager
import com.base.base.BaseFragment
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.bralevo.R
import com.bralevo.data.cache.UserDataCache
import com.bralevo.lib.http.HttpCallBackListener
import com.bralevo.lib.http.HttpRequest
import com.bralevo.lib.http.HttpResult
import com.velritix.activity.VelriTixOrderDetailActivity
import com.velritix.adapter.VelriTixOrderAdapter
import com.velritix.bean.PinGouOrderListBean
import kotlinx.android.synthetic.main.fragment_spell_buy_order.*
import java.util.ArrayList

class VelriTixOrderFragment: BaseFragment() {
    override fun setListener() {
    }

    /**
     * This stays empty until transmitData matches one of the listed names. An unmatched name
     * leaves the previous value in place.
     */
    private var getStatus = ""
    override fun transmitData(map: Map<*, *>?) {
        map?.let {
            try {
                // A missing "name" key becomes the string "null", which matches no branch.
                when (it["name"].toString()) {
                    "全部" -> getStatus = "all"
                    "已兑换" -> getStatus = "duihuan"
                    "已发货" -> getStatus = "send"
                    "已拼成" -> getStatus = "success"
                    "已提货" -> getStatus = "tihuo"
                    "已收货" -> getStatus = "shouhuo"
                    "待拼成" -> getStatus = "pay"
                    "待支付" -> getStatus = "waitpay"
                }
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }
    }

    override fun getLayout(): Int {
        return R.layout.fragment_spell_buy_order
    }



    override fun initView() {
        recyclerView?.layoutManager = GridLayoutManager(mContext, 1)
    }

    private var mAdapter: VelriTixOrderAdapter? = null
    /**
     * The adapter is built on this same list instance, so every change to it must be followed by
     * notifyDataSetChanged.
     */
    private var dataList = arrayListOf<PinGouOrderListBean>()

    override fun initData() {
        initAdapter()
        initRefresh()
    }

    private fun initAdapter() {
        mAdapter = VelriTixOrderAdapter(dataList)
        recyclerView?.adapter = mAdapter
        mAdapter?.setOnItemClickListener(object : BaseQuickAdapter.OnItemClickListener {
            override fun onItemClick(
                adapter: BaseQuickAdapter<Any, BaseViewHolder>,
                view: View,
                position: Int,
            ) {
                val intent = Intent(mContext, VelriTixOrderDetailActivity::class.java)
                // The row position is used as an index into dataList, the list the adapter
                // displays.
                intent.putExtra("order_id", dataList[position].order_id)
                startActivity(intent)
            }

        })
    }

    private var pageIndex = 1

    // Blocks a new load-more request until the current one has returned
    private var isLoadMore = true

    private fun initRefresh() {
        refreshLayout?.autoRefresh()
        refreshLayout?.setEnableLoadMore(true)
        refreshLayout?.setOnRefreshListener {
            // A refresh always starts over: page 1 and an empty list, redrawn before the request
            // is sent.
            pageIndex = 1
            dataList.clear()
            mAdapter?.notifyDataSetChanged()
            requestOrderList(getStatus)
        }
        refreshLayout?.setOnLoadMoreListener {
            // For example, from page 1 a load-more asks for page 2 and blocks further load-more
            // requests until onBack runs.
            if (isLoadMore) {
                ++pageIndex
                isLoadMore = false
                requestOrderList(getStatus)
            }
        }
    }


    /**
     * Each request sends the cached account and password, the status, the current pageIndex and a
     * fixed page size of 10.
     */
    private fun requestOrderList(status: String) {
        val map =
            hashMapOf("username" to UserDataCache.getSingle().account,
                      "password" to UserDataCache.getSingle().password, "status" to status,
                      "page" to pageIndex.toString(), "pagesize" to "10")
        HttpRequest.getSingle()
            .post("pingou/orderlist", map, PinGouOrderListBean::class.java,
                object : HttpCallBackListener<Any> {
                    override fun onBack(result: HttpResult<Any>) {
                        // These lines run on every response, success or error, so the load-more
                        // gate reopens and whichever spinner started the request stops.
                        isLoadMore = true
                        refreshLayout?.finishRefresh()
                        refreshLayout?.finishLoadMore()
                        if (result.errcode == 0) {
                            val data = result.data as ArrayList<PinGouOrderListBean>
                            // An empty page adds nothing but still triggers a redraw.
                            if (data.isNotEmpty()) {
                                dataList.addAll(data)
                            }
                            mAdapter?.notifyDataSetChanged()
                        } else if (pageIndex > 1) {
                            // On an error, the page counter steps back so the next load-more asks
                            // for the same page again. For example, a failed page 3 resets the
                            // counter to 2, and the next load-more requests 3 again. Page 1 is
                            // never decremented.
                            --pageIndex
                        }
                    }

                })
    }
}
