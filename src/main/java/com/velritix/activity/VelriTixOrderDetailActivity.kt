/*
 * Shows one group-buy order, fetched from "pingou/orderdetail" using the order id from the intent,
 * and offers the actions its status allows. initData reads the extras, binds the adapter and
 * requests the detail. The response callback fills the screen and stores the can flag and prompt
 * texts in fields. The click listeners set up in setListener read those fields later, so their
 * buttons act on whatever the last response left. The four confirm-style requests post the cached
 * account, password and order id, and close the screen on errcode 0; payment instead hands the
 * returned data to the WeChat or Alipay helper.
 */
package com.velritix.activity

import android.annotation.SuppressLint
import android.content.ClipboardManager
import android.content.Context
import android.text.TextUtils
import com.base.BaseActivity
import com.ext.goneViews
import com.ext.initRecyclerView
import com.ext.showViews
import com.bralevo.R
import com.bralevo.data.cache.UserDataCache
import com.bralevo.lib.http.HttpCallBackListener
import com.bralevo.lib.http.HttpRequest
import com.bralevo.lib.http.HttpResult
import com.pay.OnLinePayHelper
import com.pay.utils.CommonPayDialogTwoHelper
import com.velritix.adapter.PointShopUserAdapter
import com.velritix.bean.PayMentBean
import com.velritix.bean.PinGouOrderDetailBean
import com.velritix.bean.PinGouUserBean
import com.utils.CommonMsgPromptDialogHelper
import com.utils.GlideHelper
import com.utils.ProgressDialogHelper
import com.utils.ToastHelper
import kotlinx.android.synthetic.main.activity_spell_buy_order_detail.*

class VelriTixOrderDetailActivity : BaseActivity() {

    // The synthetic view ids used throughout (backLayout, recyclerView, confirmTextView and the
    // rest) come from this layout through the kotlinx synthetic import.
    override fun getLayoutResource(): Int {
        return R.layout.activity_spell_buy_order_detail
    }

    // Created in initAdapter over dataList and null before that, which is why notifyDataSetChanged
    // is reached through a safe call.
    private var mAdapter: PointShopUserAdapter? = null
    // Starts as the "title" extra but is overwritten with the status text when the detail status
    // is 0 to 6; any other status keeps the extra's value, or "" if it was missing.
    private var getTitle = ""
    private var getOrderId = ""
    private var dataList = ArrayList<PinGouUserBean>()
    private var getNumber = ""
    // Only "1" lets the pickup and exchange dialogs send their request. It stays "" until the
    // detail response arrives, so a tap before that shows a gray button and sends nothing.
    private var getCan = ""
    // Dialog text for the exchange prompt, filled from duihuan_msg; empty until the detail loads.
    private var getDuiHuanMsg = ""
    // Dialog text for the pickup prompt, filled from tihuo_msg; empty until the detail loads.
    private var getTiHuoMsg = ""
    // Preselected in the payment dialog and replaced by the user's choice, so reopening the dialog
    // starts from the last pick; requestPayMent maps it to the pay_type code sent to the server.
    private var getPayType = "alipay"

    override fun initView() {
        showViews(backLayout)
        // Passes type = 1 to the initRecyclerView extension and turns off focus on the returned
        // list.
        recyclerView?.initRecyclerView(
            mBaseActivity, type = 1
        )?.setFocusable(false)
    }

    // Each dialog callback below acts only when the dialog reports index 1; any other index just
    // closes it.
    override fun setListener() {
        backLayout?.setOnClickListener {
            finish()
        }
        jdqrshText?.setOnClickListener {
            CommonMsgPromptDialogHelper.commonMsgPromptDialog(
                mBaseActivity, content = "您是否确认【节点确认收货】?", rightText = "确认",
                rightTextColor = R.color.main_color
            ) { index, key ->
                when (index) {
                    1 -> {
                        requestJdqrsh(getOrderId)
                    }
                }
            }
        }
        getTextView?.setOnClickListener {
            // The dialog opens even when getCan is not "1"; the confirm color turns gray and the
            // request is skipped, so the user still reads the message.
            CommonMsgPromptDialogHelper.commonMsgPromptDialog(
                mBaseActivity, content = getTiHuoMsg, rightText = "确认",
                rightTextColor = if ("1" == getCan) R.color.main_color else R.color.gray
            ) { index, key ->
                when (index) {
                    1 -> {
                        if ("1" == getCan) requestOrderTiHuo(getOrderId)
                    }
                }
            }
        }
        exchangeTextView?.setOnClickListener {
            // Same gating as the pickup dialog, but it calls the exchange endpoint with the
            // exchange message.
            CommonMsgPromptDialogHelper.commonMsgPromptDialog(
                mBaseActivity, content = getDuiHuanMsg, rightText = "确认",
                rightTextColor = if ("1" == getCan) R.color.main_color else R.color.gray
            ) { index, key ->
                when (index) {
                    1 -> {
                        if ("1" == getCan) requestOrderDuiHuan(getOrderId)
                    }
                }
            }
        }
    }

    // A missing or empty extra leaves the field at "", so the detail request can go out with an
    // empty order_id.
    override fun initData() {
        if (!TextUtils.isEmpty(intent.getStringExtra("title"))) {
            getTitle = intent.getStringExtra("title")!!
        }
        if (!TextUtils.isEmpty(intent.getStringExtra("order_id"))) {
            getOrderId = intent.getStringExtra("order_id")!!
        }
        // Must run before requestOrderDetail, so the adapter is already bound to dataList when the
        // callback fills and notifies it.
        initAdapter()
        requestOrderDetail(getOrderId)
    }

    private fun initAdapter() {
        mAdapter = PointShopUserAdapter(dataList)
        recyclerView?.adapter = mAdapter
    }

    // The lint suppression covers the strings built by concatenation and passed to setText in the
    // callback.
    @SuppressLint("SetTextI18n")
    private fun requestOrderDetail(orderId: String) {
        val map = HashMap<String, String>()
        map["username"] = UserDataCache.getSingle().account
        map["password"] = UserDataCache.getSingle().password
        map["order_id"] = orderId
        HttpRequest.getSingle().post("pingou/orderdetail", map, PinGouOrderDetailBean::class.java,
            object : HttpCallBackListener<Any?> {
                override fun onBack(result: HttpResult<Any?>) {
                    // On a non-zero errcode only the server message is toasted, and the fields and
                    // views keep their defaults.
                    if (result.errcode == 0) {
                        val bean = result.data as PinGouOrderDetailBean
                        getNumber = bean.pingou_num
                        getCan = bean.can
                        getDuiHuanMsg = bean.duihuan_msg
                        getTiHuoMsg = bean.tihuo_msg
                        // Only the statuses listed set visibility. Status 1 hides just the confirm
                        // button, and status 0 only shows it, so the pickup and exchange buttons
                        // keep their layout visibility in those cases.
                        when (bean.status) {
                            0 -> {
                                getTitle = "待支付"
                                confirmTextView?.text = "立即支付"
                                // The pay listener is bound to this response's bean, so it pays
                                // bean.order_id with bean.actual_price rather than the order id
                                // from the intent.
                                confirmTextView?.setOnClickListener {
                                    CommonPayDialogTwoHelper.commonPayMoneyDialog(
                                        mBaseActivity, payMoney = bean.actual_price, payType = getPayType
                                    ) {
                                        // Stores the picked method first, so a later dialog
                                        // reopens on it, then starts payment with it.
                                        getPayType = it
                                        requestPayMent(bean.order_id, getPayType)
                                    }
                                }
                                showViews(confirmTextView)
                            }
                            1 -> {
                                getTitle = "待成团"
                                goneViews(confirmTextView)
                            }
                            2 -> {
                                getTitle = "已拼成"
                                goneViews(confirmTextView)
                                showViews(getTextView)
                                // A user whose cached level is "0" sees pickup but not exchange;
                                // any other level gets both.
                                if (UserDataCache.getSingle().userInfo.level == "0") {
                                    goneViews(exchangeTextView)
                                } else {
                                    showViews(exchangeTextView)
                                }
                            }
                            3 -> {
                                getTitle = "已提货"
                                goneViews(confirmTextView, getTextView, exchangeTextView)
                            }
                            4 -> {
                                getTitle = "已兑换"
                                goneViews(confirmTextView, getTextView, exchangeTextView)
                            }
                            5 -> {
                                getTitle = "已发货"
                                showViews(confirmTextView)
                                // For status 5 the same confirm button is reused to confirm
                                // receipt, with no confirmation dialog and a new listener in place
                                // of the pay one.
                                confirmTextView?.setOnClickListener {
                                    requestOrderQRSH(bean.order_id)
                                }
                                goneViews(getTextView, exchangeTextView)
                            }
                            6 -> {
                                getTitle = "已收货"
                                goneViews(confirmTextView, getTextView, exchangeTextView)
                            }
                        }
                        // Set after the status switch so the header shows the status text, not the
                        // intent extra.
                        centerText?.text = getTitle
                        userNameText?.text = bean.address_info.name
                        phoneNumberText?.text = bean.address_info.mobile
                        addressText?.text = bean.address_info.address
                        GlideHelper.loadImage(mBaseActivity, imageView, bean.image)
                        titleText?.text = bean.title
                        priceText?.text = "¥" + bean.product_price + "/件"
                        numberText?.text = "x" + bean.number
                        totalPriceText?.text = "¥" + bean.actual_price
                        orderIdText?.text = "订单编号：" + bean.order_id
                        copyOrderId?.setOnClickListener {
                            if (!TextUtils.isEmpty(bean.order_id)) {
                                // Copies the order id from this response's bean; an empty id only
                                // shows the failure toast.
                                val cmb = getSystemService(Context.CLIPBOARD_SERVICE) as ClipboardManager
                                cmb.text = bean.order_id
                                ToastHelper.shortToast(mBaseActivity, "复制成功")
                            } else {
                                ToastHelper.shortToast(mBaseActivity, "复制失败")
                            }
                        }
                        // Codes used here: 0 is cloud coin and 1 is WeChat; anything else displays
                        // as Alipay. These match the codes requestPayMent sends.
                        when (bean.pay_type) {
                            0 -> {
                                payTypeText?.text = "支付方式：云币"
                            }
                            1 -> {
                                payTypeText?.text = "支付方式：微信"
                            }
                            else -> {
                                payTypeText?.text = "支付方式：支付宝"
                            }
                        }
                        orderTimeText?.text = "下单时间：" + bean.created
                        // An empty member list leaves dataList as it was rather than clearing it.
                        if (bean.pingou_user.isNotEmpty()) {
                            dataList.clear()
                            dataList.addAll(bean.pingou_user)
                        }
                        // Pad the member list with empty slots up to the group size
                        if (bean.pingou_user.size < bean.product_pingou_num.toInt()) {
                            // Example: product_pingou_num "5" with 2 members gives puNum 3, so
                            // three blank entries follow and the list shows 5 rows.
                            // product_pingou_num must parse as an integer, or toInt throws.
                            val puNum = bean.product_pingou_num.toInt() - bean.pingou_user.size
                            for (i in 0 until puNum) {
                                // Placeholder rows have an empty account name and create time.
                                val user = PinGouUserBean()
                                user.acctname = ""
                                user.createtime = ""
                                dataList.add(user)
                            }
                        }
                        // One refresh covers both the member copy and the padding above.
                        mAdapter?.notifyDataSetChanged()
                        // 是否显示节点确认收货
                        if ("1" == bean.jd_qrsh) {
                            showViews(jdqrshLayout)
                        } else {
                            goneViews(jdqrshLayout)
                        }
                    } else {
                        ToastHelper.shortToast(mBaseActivity, result.errmsg)
                    }
                }
            })
    }

    /**
     * 节点确认收货
     */
    private fun requestJdqrsh(orderId: String) {
        // The progress dialog opens before the post and closes first thing in the callback,
        // whether or not the call succeeded.
        ProgressDialogHelper.showProgressDialog(mBaseActivity, "")
        val map = HashMap<String, String>()
        map["username"] = UserDataCache.getSingle().account
        map["password"] = UserDataCache.getSingle().password
        map["order_id"] = orderId
        HttpRequest.getSingle().post("pingou/jdqrsh", map, String::class.java,
            object : HttpCallBackListener<Any?> {
                override fun onBack(result: HttpResult<Any?>) {
                    ProgressDialogHelper.cancelProgressDialog()
                    // The server message is toasted on both success and failure.
                    ToastHelper.shortToast(mBaseActivity, result.errmsg)
                    if (result.errcode == 0) {
                        // On success the screen closes instead of reloading the detail.
                        finish()
                    }
                }
            })
    }

    /**
     * 提货
     */
    private fun requestOrderTiHuo(orderId: String) {
        // Reached only from the pickup dialog, and only when getCan is "1".
        ProgressDialogHelper.showProgressDialog(mBaseActivity, "")
        val map = HashMap<String, String>()
        map["username"] = UserDataCache.getSingle().account
        map["password"] = UserDataCache.getSingle().password
        map["order_id"] = orderId
        HttpRequest.getSingle().post("pingou/ordertihuo", map, String::class.java,
            object : HttpCallBackListener<Any?> {
                override fun onBack(result: HttpResult<Any?>) {
                    ProgressDialogHelper.cancelProgressDialog()
                    ToastHelper.shortToast(mBaseActivity, result.errmsg)
                    if (result.errcode == 0) {
                        finish()
                    }
                }
            })
    }

    /**
     * 兑换
     */
    private fun requestOrderDuiHuan(orderId: String) {
        // Reached only from the exchange dialog, and only when getCan is "1".
        ProgressDialogHelper.showProgressDialog(mBaseActivity, "")
        val map = HashMap<String, String>()
        map["username"] = UserDataCache.getSingle().account
        map["password"] = UserDataCache.getSingle().password
        map["order_id"] = orderId
        HttpRequest.getSingle().post("pingou/orderduihuan", map, String::class.java,
            object : HttpCallBackListener<Any?> {
                override fun onBack(result: HttpResult<Any?>) {
                    ProgressDialogHelper.cancelProgressDialog()
                    ToastHelper.shortToast(mBaseActivity, result.errmsg)
                    if (result.errcode == 0) {
                        finish()
                    }
                }
            })
    }

    // Reached from the confirm button when the order status is 5, and follows the same progress,
    // toast and finish steps as the other actions.
    private fun requestOrderQRSH(orderId: String) {
        ProgressDialogHelper.showProgressDialog(mBaseActivity, "")
        val map = HashMap<String, String>()
        map["username"] = UserDataCache.getSingle().account
        map["password"] = UserDataCache.getSingle().password
        map["order_id"] = orderId
        HttpRequest.getSingle().post("pingou/orderqrsh", map, String::class.java,
            object : HttpCallBackListener<Any?> {
                override fun onBack(result: HttpResult<Any?>) {
                    ProgressDialogHelper.cancelProgressDialog()
                    ToastHelper.shortToast(mBaseActivity, result.errmsg)
                    if (result.errcode == 0) {
                        finish()
                    }
                }
            })
    }

    // Example: "wxpay" sends pay_type "1" and "alipay" sends "2"; any other value, "moneygold"
    // included, sends "0".
    private fun requestPayMent(orderId: String, pType: String) {
        ProgressDialogHelper.showProgressDialog(mBaseActivity, "")
        val map = HashMap<String, String>()
        map["username"] = UserDataCache.getSingle().account
        map["password"] = UserDataCache.getSingle().password
        map["order_id"] = orderId
        map["pay_type"] = when (pType) {
            "wxpay" -> {
                "1"
            }
            "alipay" -> {
                "2"
            }
            else -> {
                "0"
            }
        }
        HttpRequest.getSingle().post("pingou/payment", map, PayMentBean::class.java,
            object : HttpCallBackListener<Any?> {
                override fun onBack(result: HttpResult<Any?>) {
                    ProgressDialogHelper.cancelProgressDialog()
                    if (result.errcode == 0) {
                        // The branch follows the local pType, not the server's reply. "wxpay" or
                        // "1" opens WeChat, "moneygold" or "0" only toasts and closes, and
                        // everything else, "alipay" included, goes to Alipay.
                        when (pType) {
                            "wxpay", "1" -> {
                                val bean = result.data as PayMentBean
                                // The screen closes only when the WeChat helper reports status 0;
                                // any other status leaves it open.
                                OnLinePayHelper.weChatPay(
                                    mBaseActivity,
                                    bean.wxpay
                                ) { resultStatus, memo ->
                                    if (resultStatus == 0) {
                                        finish()
                                    }
                                }
                            }
                            "moneygold" -> {
                                // No third-party step follows, so the server reply alone completes
                                // this payment and the screen closes at once.
                                ToastHelper.shortToast(mBaseActivity, result.errmsg)
                                finish()
                            }
                            "0" -> {
                                ToastHelper.shortToast(mBaseActivity, result.errmsg)
                                finish()
                            }
                            else -> {
                                val bean = result.data as PayMentBean
                                // The screen closes only when the Alipay helper reports 9000;
                                // other statuses leave it open.
                                OnLinePayHelper.aliPay(
                                    mBaseActivity,
                                    bean.alipay
                                ) { resultStatus, memo ->
                                    if (resultStatus == 9000) {
                                        finish()
                                    }
                                }
                            }
                        }
                    } else {
                        // A failed payment request keeps the screen open, and its message is
                        // toasted.
                        ToastHelper.shortToast(mBaseActivity, result.errmsg)
                    }
                }
            })
    }
}
