/*
 * Paged list of commission records. A refresh clears the list and loads page 1, a load-more asks
 * for the next page, and each reply appends its items to the shared list that the adapter
 * displays. pageIndex and isLoadMore carry state between the two gestures and the network
 * callback, and isLoadMore blocks a second load-more until a reply arrives.
 */
package com.brivotra.activity

import android.widget.Toast

import androidx.recyclerview.widget.GridLayoutManager

import baselibrary.karision.com.baselibrary.dao.INetListenner
import baselibrary.karision.com.baselibrary.http.HttpUtils
import baselibrary.karision.com.baselibrary.model.HttpResultNew
import baselibrary.karision.com.baselibrary.model.IBaseModel

import com.base.BaseActivity
import com.bralevo.R
import com.brivotra.adapter.CommissionRecordAdapter
import com.brivotra.bean.MemOrderBean
import kotlinx.android.synthetic.main.activity_commission_record.*

class CommissionRecordActivity : BaseActivity() {

    private var mAdapter : CommissionRecordAdapter? = null
    // Backing list owned here and handed to the adapter, so every change to it is followed by
    // notifyDataSetChanged.
    private var dataList = ArrayList<MemOrderBean>()
    // 1-based page number sent to the server.
    private var pageIndex = 1
    // Set to false while a load-more request is pending, and back to true when a reply with what
    // == 1 arrives.
    private var isLoadMore = true

    override fun getLayoutResource(): Int {
        return R.layout.activity_commission_record
    }

    override fun initView() {
        recycler_view.layoutManager = GridLayoutManager(mBaseActivity(), 1)
    }

    override fun setListener() {
        back_layout.setOnClickListener {
            finish()
        }
    }

    override fun initData() {
        centet_title.text = "佣金记录"
        initAdapter()
        initRefresh()
    }

    private fun initAdapter() {
        mAdapter = CommissionRecordAdapter(dataList)
        recycler_view.adapter = mAdapter
    }

    private fun initRefresh() {
        // autoRefresh starts the refresh gesture programmatically, which is how the first page
        // gets loaded.
        refresh_layout.autoRefresh()
        refresh_layout?.setEnableLoadMore(true)
        refresh_layout.setOnRefreshListener {
            pageIndex = 1
            // The list is cleared before the request, so page 1 replaces the old rows instead of
            // extending them.
            dataList.clear()
            mAdapter?.notifyDataSetChanged()
            requestMemOrder()
        }

        refresh_layout.setOnLoadMoreListener {
            if (isLoadMore) {
                // After the first page, the first load-more sends page=2 with page_size=10.
                pageIndex++
                isLoadMore = false
                requestMemOrder()
            }
        }
    }

    private fun requestMemOrder() {
        val params = HashMap<String, Any>()
        params["page"] = pageIndex
        params["page_size"] = 10

        HttpUtils.post(
            getString(R.string.diy4),
            getString(R.string.diy5),
            getString(R.string.tk_url) + "api/memorder",
            params,
            mBaseActivity(),
            MemOrderBean::class.java,
            object : INetListenner<IBaseModel> {
                override fun onResult(model: IBaseModel?) {
                    // Only HttpResultNew replies with what == 1 stop the refresh and load-more
                    // spinners and re-enable load-more.
                    if (model is HttpResultNew) {
                        if (model.what == 1) {
                            refresh_layout.finishRefresh()
                            refresh_layout.finishLoadMore()
                            isLoadMore = true
                            // Success here is errcode 200. Any other code toasts the server
                            // message and leaves the list unchanged.
                            if (model.errcode == 200) {
                                if (model.data != null) {
                                    val list: MutableList<MemOrderBean> = ArrayList()
                                    // data is cast unchecked to a list of MemOrderBean. An empty
                                    // page adds nothing but still notifies the adapter.
                                    list.addAll(model.data as List<MemOrderBean>)
                                    if (list.size > 0) {
                                        dataList.addAll(list)
                                    }
                                    mAdapter?.notifyDataSetChanged()
                                }
                            } else {
                                Toast.makeText(mBaseActivity(), model.msg, Toast.LENGTH_SHORT).show()
                            }
                        }
                    }
                }
            }, 1, true
        )
    }
}
