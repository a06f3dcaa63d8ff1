/*
 * Lets the user top up a phone number. It loads a list of recharge amounts from "phonepay/index",
 * shows them in a two-column grid and lets the user pick one before paying. initData reads the
 * intent extras, builds the adapter and then requests the list. The list callback and the item
 * click listener both keep a single item checked and copy its id and price into getItemId and
 * getPayMoney. The confirm button checks the phone field, opens the payment dialog, and on option
 * 0 calls requestPay with the stored item id and pay type.
 */
package com.obnevo.activity

import android.content.Context
import android.content.Intent
import android.text.TextUtils
import android.view.View
import android.webkit.WebView
import android.widget.LinearLayout
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.base.BaseActivity
import com.ext.initRecyclerView
import com.ext.initWebView
import com.bralevo.R
import com.bralevo.data.cache.UserDataCache
import com.bralevo.lib.http.HttpCallBackListener
import com.bralevo.lib.http.HttpRequest
import com.bralevo.lib.http.HttpResult
import com.pay.CommonPayDialogHelper
import com.pay.OnLinePayHelper
import com.obnevo.adapter.ObneVoAdapter
import com.obnevo.bean.PhonePayIndexBean
import com.obnevo.bean.PhonePayIndexListBean
import com.velritix.bean.PayMentBean
import com.utils.ToastHelper
import kotlinx.android.synthetic.main.activity_slow_charge.*

class ObneVoActivity : BaseActivity() {

    // Built in initAdapter over dataList, so changes made to dataList appear after
    // notifyDataSetChanged.
    private var mAdapter: ObneVoAdapter? = null
    // Only the value "show" keeps the back button visible; any other non-empty "showBack" extra
    // hides it.
    private var getShowBack = "show"
    private var getTitle = "话费充值"
    private var getPayMoney = ""
    // Id of the checked item, sent as item_id by requestPay; it stays empty until the list loads
    // with at least one item.
    internal var getItemId = ""
    // Passed into the payment dialog and replaced by the type the dialog returns, so each later
    // opening receives the previous choice.
    internal var getPayType = ""

    // Shared with the adapter and refilled in place rather than replaced, so the adapter keeps
    // reading the same instance.
    private var dataList = ArrayList<PhonePayIndexListBean>()

    override fun initView() {
        mActivity = this
        this.recyclerView?.initRecyclerView(mBaseActivity(), spanCount = 2)
        this.rightText?.visibility = View.VISIBLE
    }

    override fun onDestroy() {
        super.onDestroy()
        // Clears the static reference only if it still points here, so destroying an older
        // instance does not clear a newer one.
        if (mActivity === this) mActivity = null
    }

    override fun setListener() {
        backLayout.setOnClickListener { finish() }
        this.rightLayout?.setOnClickListener {
            startActivity(Intent(mBaseActivity(), ObneVoRecordActivity::class.java))
        }
        this.confirmTextView?.setOnClickListener {
            // An empty number stops here, and the field's hint is shown as the toast text.
            if (TextUtils.isEmpty(this.inputPhoneNumber?.text)) {
                ToastHelper.longToast(mBaseActivity(), this.inputPhoneNumber?.hint)
                return@setOnClickListener
            }
            // The returned payType is stored for every option, but only position 0 sends the
            // payment request.
            CommonPayDialogHelper.commonPayDialog(mBaseActivity(), payType = getPayType) { position, payType ->
                getPayType = payType
                if (position == 0) {
                    requestPay(getItemId, this.inputPhoneNumber?.text.toString(), getPayType)
                }
            }
        }
    }

    override fun initData() {
        // A missing or empty extra leaves the default value in place.
        if (!TextUtils.isEmpty(intent.getStringExtra("showBack"))) {
            getShowBack = intent.getStringExtra("showBack")
        }
        if (!TextUtils.isEmpty(intent.getStringExtra("title"))) {
            getTitle = intent.getStringExtra("title")
        }
        if ("show" == getShowBack) {
            this.backLayout?.visibility = View.VISIBLE
        } else {
            this.backLayout?.visibility = View.GONE
        }
        this.centerText?.text = getTitle
        this.rightText?.text = " 充值记录"

        // The adapter must exist before requestIndex, because the callback refreshes it through
        // mAdapter.
        initAdapter()

        requestIndex()
    }

    private fun initAdapter() {
        mAdapter = ObneVoAdapter(dataList)
        this.recyclerView?.adapter = mAdapter
        mAdapter?.setOnItemClickListener { _, _, position ->
            for (i in 0 until dataList.size) {
                if (position == i) {
                    dataList[i].isChecked = true
                    getItemId = dataList[i].id
                    getPayMoney = dataList[i].price
                } else {
                    dataList[i].isChecked = false
                }
            }
            mAdapter?.notifyDataSetChanged()
        }
    }

    private fun requestIndex() {
        val map = HashMap<String, String>()
        map["username"] = UserDataCache.getSingle().account
        map["password"] = UserDataCache.getSingle().password
        // Sends the cached account and password, and the response data is parsed as
        // PhonePayIndexBean.
        HttpRequest.getSingle().post("phonepay/index", map, PhonePayIndexBean::class.java,
                object : HttpCallBackListener<Any> {
                    override fun onBack(result: HttpResult<Any>) {
                        if (result.errcode == 0) {
                            val data = result.data as PhonePayIndexBean
                            // An empty list keeps the old items and selection, although the
                            // adapter is still refreshed below.
                            if (data.list.isNotEmpty()) {
                                dataList.clear()
                                dataList.addAll(data.list)
                                // The first item is selected by default
                                for (i in 0 until dataList.size) {
                                    if (i == 0) {
                                        dataList[i].isChecked = true
                                        getItemId = dataList[i].id
                                        getPayMoney = dataList[i].price
                                    } else {
                                        dataList[i].isChecked = false
                                    }
                                }
                            }
                            mAdapter?.notifyDataSetChanged()

                            // The tip text is loaded into the web view only when it is non-empty.
                            if (!TextUtils.isEmpty(data.tip)) {
                                this@ObneVoActivity.webView?.initWebView(data.tip)
                            }
                        } else {
                            ToastHelper.shortToast(mBaseActivity(), result.errmsg)
                        }
                    }
                })
    }

    internal fun requestPay(itemId: String, mobile: String, payType: String) {
        val map = HashMap<String, String>()
        map["username"] = UserDataCache.getSingle().account
        map["password"] = UserDataCache.getSingle().password
        map["item_id"] = itemId
        map["mobile"] = mobile
        map["pay_type"] = payType
        HttpRequest.getSingle().post("phonepay/pay", map, PayMentBean::class.java,
                object : HttpCallBackListener<Any> {
                    override fun onBack(result: HttpResult<Any>) {
                        // Branches on the requested payType. "0" shows the server message and
                        // closes the screen. "wechat" passes wxpay to the WeChat helper. Any other
                        // value goes to Alipay, and its message is shown as a toast.
                        if (result.errcode == 0) {
                            when (payType) {
                                "0" -> {
                                    ToastHelper.shortToast(mBaseActivity(), result.errmsg)
                                    finish()
                                }
                                "wechat" -> {
                                    val data = result.data as PayMentBean
                                    OnLinePayHelper.weChatPay(mBaseActivity(), data.wxpay) { _, _ -> }
                                }
                                else -> {
                                    val data = result.data as PayMentBean
                                    OnLinePayHelper.aliPay(mBaseActivity(), data.alipay) { _, msg ->
                                        ToastHelper.shortToast(mBaseActivity(), msg)
                                    }
                                }
                            }
                        } else {
                            ToastHelper.shortToast(mBaseActivity(), result.errmsg)
                        }
                    }
                })
    }

    override fun getLayoutResource(): Int {
        return R.layout.activity_slow_charge
    }

    companion object {
        /**
         * Set in initView and cleared in onDestroy, so it is null whenever no instance has set it.
         */
        var mActivity: ObneVoActivity? = null
    }
}
