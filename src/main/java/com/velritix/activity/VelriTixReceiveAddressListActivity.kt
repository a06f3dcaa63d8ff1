/*
 * Shows a paged list of the user's saved addresses from the server and lets the user add, edit,
 * delete or set a default address. initData reads the launch extras, builds the adapter over the
 * shared dataList and starts a refresh. The refresh listener resets pageIndex and clears the list,
 * and requestSyyAddressList then appends each returned page. A successful delete or set-default
 * starts a new refresh, and so does onRestart, so changes made in the detail screen show on
 * return. When started without a "from" extra, tapping a row returns that address to the caller as
 * a result.
 */
package com.velritix.activity

import android.annotation.SuppressLint
import android.app.Activity
import android.content.Intent
import android.text.TextUtils
import android.view.View
import android.widget.LinearLayout
import android.widget.TextView
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.base.BaseActivity
import com.chad.library.adapter.base.BaseQuickAdapter
import com.bralevo.R
import com.bralevo.data.cache.UserDataCache
import com.bralevo.lib.http.HttpCallBackListener
import com.bralevo.lib.http.HttpRequest
import com.bralevo.lib.http.HttpResult
import com.scwang.smartrefresh.layout.SmartRefreshLayout
import com.velritix.adapter.VelriTixReceiveAddressListAdapter
import com.velritix.bean.SyyAddressItemBean
import com.velritix.bean.SyyDelAddressBean
import com.velritix.bean.SyySetDefAddBean
import com.utils.ProgressDialogHelper
import com.utils.ToastHelper
import java.util.HashMap

class VelriTixReceiveAddressListActivity : BaseActivity() {

    private var mAdapter: VelriTixReceiveAddressListAdapter? = null

    /**
     * Default title, replaced in initData only when the "title" extra is non-empty.
     */
    private var getTitle: String = "收货地址"

    /**
     * Stays empty unless a non-empty "from" extra is passed; while empty, a row tap returns the
     * address and closes the screen.
     */
    private var getFrom = ""

    /**
     * The adapter holds this same list, so it is changed in place and followed by
     * notifyDataSetChanged rather than reassigned.
     */
    private var dataList = arrayListOf<SyyAddressItemBean>()

    /**
     * 1-based page number sent as "page"; set back to 1 by refresh and raised by load more.
     */
    private var pageIndex: Int = 1

    /**
     * Blocks a second load-more request while one is pending; it is cleared before the page
     * request and set back at the start of every callback.
     */
    private var isLoadMore: Boolean = true

    override fun initView() {
        findViewById<LinearLayout>(R.id.backLayout)?.visibility = View.VISIBLE
        findViewById<TextView>(R.id.rightText)?.visibility = View.VISIBLE
        // A one-column grid lays the rows out like a vertical list.
        findViewById<RecyclerView>(R.id.recyclerView)?.layoutManager = GridLayoutManager(mBaseActivity(), 1)
    }

    override fun setListener() {
        findViewById<LinearLayout>(R.id.backLayout)?.setOnClickListener {
            finish()
        }
        // Opens the detail screen in add mode; the list reloads through onRestart when the user
        // comes back.
        findViewById<LinearLayout>(R.id.rightLayout)?.setOnClickListener {
            val mIntent = Intent(this@VelriTixReceiveAddressListActivity, VelriTixReceiveAddressDetailActivity::class.java)
            mIntent.putExtra("from", "add")
            startActivity(mIntent)
        }
    }

    override fun initData() {
        if (!TextUtils.isEmpty(intent.getStringExtra("title"))) {
            getTitle = intent.getStringExtra("title")!!
        }
        if (!TextUtils.isEmpty(intent.getStringExtra("from"))) {
            getFrom = intent.getStringExtra("from")!!
        }
        findViewById<TextView>(R.id.centerText)?.text = getTitle
        findViewById<TextView>(R.id.rightText)?.text = "添加地址"
        // The adapter must exist before initRefresh, because the auto refresh it starts ends in
        // mAdapter.notifyDataSetChanged.
        initAdapter()
        initRefresh()
    }

    private fun initAdapter() {
        mAdapter = VelriTixReceiveAddressListAdapter(dataList)
        findViewById<RecyclerView>(R.id.recyclerView)?.adapter = mAdapter
        // Without a "from" extra the list acts as a picker and returns the chosen address
        mAdapter?.onItemClickListener = BaseQuickAdapter.OnItemClickListener { adapter, view, position ->
            if (TextUtils.isEmpty(getFrom)) {
                val intent = Intent()
                // The id and tel are put in as strings through templates, so the caller reads
                // every extra as a String.
                intent.putExtra("addressId", "${dataList[position].id}")
                intent.putExtra("addressUserName",dataList[position].name)
                intent.putExtra("addressUserTel", "${dataList[position].tel}")
                intent.putExtra("addressName", dataList[position].address)
                setResult(Activity.RESULT_OK, intent)
                finish()
            }
        }
        // Each row's default, edit and delete controls are told apart by view id.
        mAdapter?.onItemChildClickListener =
                BaseQuickAdapter.OnItemChildClickListener { adapter, view, position ->
                    if (view.id == com.dalvorix.yunpingou.R.id.defaultLayout) {
                        requestSetDefAdd("${dataList[position].id}")
                    }
                    if (view.id == R.id.editLayout) {
                        val mIntent = Intent(this@VelriTixReceiveAddressListActivity, VelriTixReceiveAddressDetailActivity::class.java)
                        mIntent.putExtra("id", "${dataList[position].id}")
                        mIntent.putExtra("from", "edit")
                        startActivity(mIntent)
                    }
                    if (view.id == R.id.delLayout) {
                        requestDelAddress("${dataList[position].id}")
                    }
                }
    }


    /**
     * Reloads from page 1 whenever the activity returns to the foreground, for example after the
     * detail screen finishes.
     */
    override fun onRestart() {
        super.onRestart()
        findViewById<SmartRefreshLayout>(R.id.refreshLayout)?.autoRefresh()
    }

    private fun initRefresh() {
        findViewById<SmartRefreshLayout>(R.id.refreshLayout)?.autoRefresh()
        findViewById<SmartRefreshLayout>(R.id.refreshLayout)?.setEnableLoadMore(true)
        findViewById<SmartRefreshLayout>(R.id.refreshLayout)?.setOnRefreshListener {
            // The list is cleared before the request so page 1 is not appended after the old rows.
            pageIndex = 1
            dataList.clear()
            mAdapter?.notifyDataSetChanged()
            requestSyyAddressList()
        }
        findViewById<SmartRefreshLayout>(R.id.refreshLayout)?.setOnLoadMoreListener {
            if (isLoadMore) {
                pageIndex++
                isLoadMore = false
                requestSyyAddressList()
            }
        }
    }

    @SuppressLint("SetTextI18n")
    private fun requestSyyAddressList() {
        val mHashMap: HashMap<String, String> = HashMap()
        mHashMap["username"] = UserDataCache.getSingle().account
        mHashMap["password"] = UserDataCache.getSingle().password
        mHashMap["page"] = pageIndex.toString()
        mHashMap["pagesize"] = "10"
        // The response is parsed as SyyAddressItemBean and handed back as Any; on success the data
        // is cast to a list of those beans.
        HttpRequest.getSingle().post("pingou/addresslist", mHashMap, SyyAddressItemBean::class.java, object : HttpCallBackListener<Any> {
            override fun onBack(result: HttpResult<Any>) {
                // Both finish calls are made whichever gesture started the request, so the spinner
                // for either one stops.
                isLoadMore = true
                findViewById<SmartRefreshLayout>(R.id.refreshLayout)?.finishRefresh()
                findViewById<SmartRefreshLayout>(R.id.refreshLayout)?.finishLoadMore()
                val mGetResult = result.data
                if (result.errcode == 0) {
                    // An empty page leaves the list as it is; with 23 addresses and pagesize 10,
                    // page 3 adds 3 rows and page 4 adds none.
                    if (!(mGetResult as ArrayList<SyyAddressItemBean>).isNullOrEmpty()) {
                        dataList.addAll(mGetResult)
                    }
                    mAdapter?.notifyDataSetChanged()
                } else {
                    // Undoes the load-more increment so the next pull asks for the same page
                    // again: a failure on page 3 sets pageIndex back to 2, and the next load more
                    // requests 3. A failed refresh stays at 1.
                    if (pageIndex > 1) pageIndex--
                    ToastHelper.shortToast(mBaseActivity(), result.errmsg)
                }
            }
        })
    }


    private fun requestSetDefAdd(id: String) {
        // The dialog is dismissed in the callback on both success and error.
        ProgressDialogHelper.showProgressDialog(mBaseActivity(), "")
        val mHashMap: HashMap<String, String> = HashMap()
        mHashMap["username"] = UserDataCache.getSingle().account
        mHashMap["password"] = UserDataCache.getSingle().password
        mHashMap["id"] = id
        HttpRequest.getSingle().post("pingou/setdefadd", mHashMap, SyySetDefAddBean::class.java, object : HttpCallBackListener<Any> {

            override fun onBack(result: HttpResult<Any>) {
                ProgressDialogHelper.cancelProgressDialog()
                if (result.errcode == 0){
                    // On success the refresh listener clears the list and fetches page 1 again, so
                    // the default mark shown matches the server.
                    findViewById<SmartRefreshLayout>(R.id.refreshLayout)?.autoRefresh()
                }
                // The server message is shown on success and on error alike.
                ToastHelper.shortToast(mBaseActivity(), result.errmsg)
            }
        })
    }


    private fun requestDelAddress(addId: String) {
        ProgressDialogHelper.showProgressDialog(mBaseActivity(), "")
        val mHashMap: HashMap<String, String> = HashMap()
        mHashMap["username"] = UserDataCache.getSingle().account
        mHashMap["password"] = UserDataCache.getSingle().password
        mHashMap["id"] = addId
        HttpRequest.getSingle().post("pingou/deladdress", mHashMap, SyyDelAddressBean::class.java, object : HttpCallBackListener<Any> {

            override fun onBack(result: HttpResult<Any>) {
                ProgressDialogHelper.cancelProgressDialog()
                // A successful delete reloads from page 1 so the removed row disappears and the
                // paging starts over.
                if (result.errcode == 0){
                    findViewById<SmartRefreshLayout>(R.id.refreshLayout)?.autoRefresh()
                }
                ToastHelper.shortToast(mBaseActivity(), result.errmsg)
            }
        })
    }

    override fun getLayoutResource(): Int {
        return R.layout.activity_spell_buy_receive_address_list
    }
}
