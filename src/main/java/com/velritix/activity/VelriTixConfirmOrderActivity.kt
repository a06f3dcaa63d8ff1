/*
 * Shows a group-buy order confirmation screen: it takes the item passed in the launching intent,
 * loads the user's default delivery address, and lets the user change quantity, address, payment
 * method and agreement consent before paying. Item values are read once in initData into the get*
 * fields, which setNumberState then turns into the displayed totals. Paying runs a fixed chain:
 * the pay button checks consent and address, a dialog collects an optional share code,
 * pingou/createorder returns an order id, and pingou/payment is then called with the chosen pay
 * type. Depending on that type, the screen either closes or hands the returned data to the WeChat
 * or Alipay helper.
 */
package com.velritix.activity

import android.annotation.SuppressLint
import android.app.Activity
import android.content.Context
import android.content.Intent
import android.text.TextUtils
import android.view.Gravity
import android.view.View
import android.widget.EditText
import com.base.BaseActivity
import com.ext.showViews
import com.bralevo.R
import com.bralevo.data.cache.UserDataCache
import com.bralevo.lib.custom.CustomDialog
import com.bralevo.lib.http.HttpCallBackListener
import com.bralevo.lib.http.HttpRequest
import com.bralevo.lib.http.HttpResult
import com.velritix.bean.CreateOrderBean
import com.velritix.bean.PayMentBean
import com.velritix.bean.PinGouDetailBean
import com.velritix.bean.SyyAddressItemBean
import com.utils.GlideHelper
import com.utils.LogHelper
import com.utils.OnlinePayHelper
import com.utils.ProgressDialogHelper
import com.utils.TaoShopHelper
import com.utils.ToastHelper
import kotlinx.android.synthetic.main.activity_spell_buy_confirm_order.*

class VelriTixConfirmOrderActivity : BaseActivity() {

    // Item passed in by the launching intent under the key "data"; its fields seed the item id,
    // price, freight, discount and agreement link below.
    private var data: PinGouDetailBean? = null

    // Share-code dialog; a new one is built on each pay attempt and replaces the previous
    // reference.
    private var shareUserIdDialog: CustomDialog? = null

    // Screen title; replaced in initData only when the intent carries a non-empty "title" extra.
    private var getTitle: String = "确认订单"
    private var getItemId: String = ""
    // Delivery address id sent with the order; it stays empty until the default-address request or
    // the address list supplies one, and the pay button refuses to proceed while it is empty.
    private var getAddressId: String = ""
    // Order quantity; setNumberState keeps it at 1 or more by refusing to decrement from 1.
    private var getCommodityNumber: Int = 1
    // Unit price kept as text and parsed to Double each time the totals are recomputed.
    private var getCommodityPrice: String = ""
    // Discount amount taken from the item's blance field and subtracted from the payable total.
    private var getBlance: Double = 0.0
    private var getFreightPrice: Double = 0.0
    // Share code sent to createorder; the dialog resets it to an empty string before reading
    // input, so the initial "0" is never sent on that path.
    private var getShareCode: String = "0"
    private var getAgreementUrl: String = ""
    private var isAgreement: Boolean = false
    // Selected payment method: "0" balance, "1" WeChat, "2" Alipay, matching the three pay layouts
    // and the branches in requestPayMent.
    private var getPayType: String = "0"

    override fun initView() {
        showViews(backLayout)
    }

    override fun setListener() {
        backLayout?.setOnClickListener { finish() }

        // Both address layouts open the address list with request code 1, which onActivityResult
        // checks for.
        noAddressLayout?.setOnClickListener {
            val intent = Intent(mBaseActivity(), VelriTixReceiveAddressListActivity::class.java)
            startActivityForResult(intent, 1)
        }

        showAddressLayout?.setOnClickListener {
            val intent = Intent(mBaseActivity(), VelriTixReceiveAddressListActivity::class.java)
            startActivityForResult(intent, 1)
        }

        numberReduce?.setOnClickListener { setNumberState("reduce") }

        numberAdd?.setOnClickListener { setNumberState("add") }

        balancePayLayout?.setOnClickListener { setPayState("0") }

        weChatPayLayout?.setOnClickListener { setPayState("1") }

        aliPayLayout?.setOnClickListener { setPayState("2") }

        agreementLayout?.setOnClickListener {
            // Each tap flips consent and redraws the check image.
            isAgreement = !isAgreement
            setAgreementState()
        }

        agreementText?.setOnClickListener { TaoShopHelper.openWebView(mBaseActivity(), "", getAgreementUrl) }

        // Order creation is gated: consent first, then a known address id; only then is the
        // share-code dialog shown, and it starts the request chain.
        payBtn?.setOnClickListener {
            if (isAgreement) {
                if (TextUtils.isEmpty(getAddressId)) {
                    ToastHelper.shortToast(mBaseActivity(), "请添加收货地址")
                } else {
                    shareUserIdDialog(mBaseActivity())
                }
            } else {
                ToastHelper.shortToast(mBaseActivity(), "请先阅读并同意《拼购协议》")
            }
        }
    }

    @SuppressLint("SetTextI18n")
    override fun initData() {
        if (!TextUtils.isEmpty(intent.getStringExtra("title"))) {
            getTitle = intent.getStringExtra("title")
        }

        data = intent.getSerializableExtra("data") as PinGouDetailBean

        centerText?.text = getTitle

        // The address request runs asynchronously; its result fills the address views and
        // getAddressId later, independently of the item fields set below.
        requestDefAddress()

        if (data != null) {
            getItemId = "${data!!.id}"
            GlideHelper.loadImage(mBaseActivity(), imageView, data!!.image)
            commodityTitle?.text = data!!.title
            getCommodityPrice = "${data!!.price}"
            commodityPrice?.text = "\u00A5$getCommodityPrice/件"
            couponPriceText?.text = "\u00A5${data!!.blance}"
            // Freight and discount are parsed to Double here because setNumberState adds and
            // subtracts them when computing the total.
            getFreightPrice = data!!.ship_price.toDouble()
            commodityFreightPrice?.text = "\u00A5${data!!.ship_price}"
            getAgreementUrl = "${data!!.pgxy}"
            getBlance = data!!.blance.toDouble()
        }

        // Balance payment is selected by default.
        setPayState("0")
        // This reset must run after the item fields above are set, because setNumberState computes
        // both totals from the price, freight and discount.
        setNumberState("start")
        setAgreementState()
    }

    /**
     * 请求默认地址
     */
    private fun requestDefAddress() {
        ProgressDialogHelper.showProgressDialog(mBaseActivity(), "")
        val map = HashMap<String, String>()
        map["username"] = UserDataCache.getSingle().account
        map["password"] = UserDataCache.getSingle().password
        HttpRequest.getSingle()
                .post("pingou/defaddress", map, SyyAddressItemBean::class.java, object : HttpCallBackListener<Any> {
                    override fun onBack(result: HttpResult<Any>) {
                        ProgressDialogHelper.cancelProgressDialog()
                        // errcode 0 means a default address exists; any other code shows the
                        // no-address layout so the user can tap it to pick one.
                        if (result.errcode == 0) {
                            val bean = result.data as SyyAddressItemBean
                            setShowAddress(bean.name, bean.tel.toString(), bean.address, bean.id.toString())
                        } else {
                            setNoAddress()
                        }
                    }
                })
    }

    /**
     * 显示收货地址
     */
    private fun setShowAddress(userName: String, phoneNumber: String, address: String, addressId: String) {
        noAddressLayout?.visibility = View.GONE
        showAddressLayout?.visibility = View.VISIBLE
        userNameText?.text = userName
        userPhoneNumber?.text = phoneNumber
        addressText?.text = address
        // Storing the id here is what lets the pay button's address check pass.
        getAddressId = addressId
    }

    /**
     * 没有可用地址时
     */
    private fun setNoAddress() {
        noAddressLayout?.visibility = View.VISIBLE
        showAddressLayout?.visibility = View.GONE
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Only results from the address list with RESULT_OK and a non-null intent update the
        // address; a cancelled pick leaves the current one in place.
        if (requestCode == 1 && data != null) {
            if (resultCode == Activity.RESULT_OK) {
                val addressId = data.getStringExtra("addressId")
                val addressUserName = data.getStringExtra("addressUserName")
                val addressUserTel = data.getStringExtra("addressUserTel")
                val addressName = data.getStringExtra("addressName")
                setShowAddress(addressUserName, addressUserTel, addressName, addressId)
            }
        }
    }

    /**
     * 已确认订单的数量
     */
    @SuppressLint("SetTextI18n")
    private fun setNumberState(type: String) {
        // "start" resets to 1, "reduce" decrements unless already at 1 (then only a toast), "add"
        // increments; every call then redraws the count and both totals.
        when (type) {
            "start" -> getCommodityNumber = 1

            "reduce" -> {
                if (getCommodityNumber == 1) {
                    ToastHelper.shortToast(mBaseActivity(), "数量不能为0！")
                } else {
                    getCommodityNumber--

                }
            }
            "add" -> {
                getCommodityNumber++

            }
        }

        LogHelper.i("data===", "===getCommodityNumber===$getCommodityNumber")

        commodityNumber?.text = "$getCommodityNumber"

        commodityAllPrice?.text = "\u00A5${getCommodityPrice.toDouble() * getCommodityNumber.toDouble()}"

        // Payable total is price × quantity + freight − discount; e.g. price 10.0, quantity 3,
        // freight 5.0, discount 2.0 gives 30.0 + 5.0 − 2.0 = ¥33.0, while the line above shows the
        // goods subtotal ¥30.0.
        payCommodityAllPrice?.text = "\u00A5${(getCommodityPrice.toDouble() * getCommodityNumber.toDouble()) + getFreightPrice - getBlance}"
    }

    /**
     * 设置支付方式
     */
    private fun setPayState(type: String) {
        // Each branch shows only the chosen method's check image and records its code; any other
        // value changes nothing.
        when (type) {
            "0" -> {
                balancePayImage?.visibility = View.VISIBLE
                weChatPayImage?.visibility = View.GONE
                aliPayImage?.visibility = View.GONE
                getPayType = "0"
            }
            "1" -> {
                balancePayImage?.visibility = View.GONE
                weChatPayImage?.visibility = View.VISIBLE
                aliPayImage?.visibility = View.GONE
                getPayType = "1"
            }
            "2" -> {
                balancePayImage?.visibility = View.GONE
                weChatPayImage?.visibility = View.GONE
                aliPayImage?.visibility = View.VISIBLE
                getPayType = "2"
            }
        }
    }

    /**
     * “已阅读并同意《拼购协议》”状态
     */
    private fun setAgreementState() {
        if (isAgreement) {
            agreementImage?.setBackgroundResource(R.mipmap.pin_buy_agreement_checked)
        } else {
            agreementImage?.setBackgroundResource(R.mipmap.pin_buy_agreement_normal)
        }
    }

    /**
     * 请求创建订单
     */
    private fun requestCreateOrder(itemId: String, addressId: String, number: String, shareCode: String) {
        ProgressDialogHelper.showProgressDialog(mBaseActivity(), "")
        val map = HashMap<String, String>()

        map["username"] = UserDataCache.getSingle().account
        map["password"] = UserDataCache.getSingle().password
        map["item_id"] = itemId
        map["address_id"] = addressId
        map["number"] = number
        map["share_code"] = shareCode

        HttpRequest.getSingle()
                .post("pingou/createorder", map, CreateOrderBean::class.java, object : HttpCallBackListener<Any> {
                    override fun onBack(result: HttpResult<Any>) {
                        ProgressDialogHelper.cancelProgressDialog()
                        // On success the new order id is paid at once, using whichever method is
                        // selected when the response arrives.
                        if (result.errcode == 0) {
                            val bean = result.data as CreateOrderBean

                            requestPayMent(bean.order_id, getPayType)
                        } else {
                            ToastHelper.shortToast(mBaseActivity(), result.errmsg)
                        }
                    }
                })
    }

    /**
     * 请求支付订单
     */
    private fun requestPayMent(orderId: String, payType: String) {
        ProgressDialogHelper.showProgressDialog(mBaseActivity(), "")
        val map = HashMap<String, String>()

        map["username"] = UserDataCache.getSingle().account
        map["password"] = UserDataCache.getSingle().password
        map["order_id"] = orderId
        map["pay_type"] = payType

        HttpRequest.getSingle()
                .post("pingou/payment", map, PayMentBean::class.java, object : HttpCallBackListener<Any> {
                    override fun onBack(result: HttpResult<Any>) {
                        ProgressDialogHelper.cancelProgressDialog()
                        if (result.errcode == 0) {
                            // Balance payment ("0") needs no client-side payment step here, so the
                            // message is shown and the screen closes; "1" passes the wxpay data to
                            // the WeChat helper, and any other code is handled as Alipay.
                            when (payType) {
                                "1" -> {
                                    val bean = result.data as PayMentBean
                                    OnlinePayHelper.getInstance(mBaseActivity())!!.weChatPays(bean.wxpay, mBaseActivity())
                                }
                                "0" -> {
                                    ToastHelper.shortToast(mBaseActivity(), result.errmsg)
                                    finish()
                                }
                                else -> {
                                    val bean = result.data as PayMentBean
                                    OnlinePayHelper.getInstance(mBaseActivity())!!.aliPay(bean.alipay, mBaseActivity())
                                }
                            }
                        } else {
                            // On failure the error message is shown and the screen stays open.
                            ToastHelper.shortToast(mBaseActivity(), result.errmsg)
                        }
                    }
                })
    }

    /**
     * 填写分享码后创建订单
     */
    private fun shareUserIdDialog(context: Context) {
        shareUserIdDialog = CustomDialog(context, R.layout.dialog_share_user_id)
        shareUserIdDialog?.setGravity(Gravity.CENTER)

        shareUserIdDialog?.show()

        val inputView = shareUserIdDialog?.getView(R.id.inputView) as EditText

        shareUserIdDialog?.setOnItemClickListener(com.dalvorix.yunpingou.R.id.sureBtn, {
            // Empty input yields an empty share code; the dialog is dismissed before the create
            // request starts.
            getShareCode = ""
            if (!TextUtils.isEmpty(inputView.text)) {
                getShareCode = inputView.text.toString()
            }

            shareUserIdDialog?.dismiss()

            requestCreateOrder(getItemId, getAddressId, getCommodityNumber.toString(), getShareCode)
        })

        // Cancel only closes the dialog; no order is created.
        shareUserIdDialog?.setOnItemClickListener(R.id.cancelBtn) { shareUserIdDialog?.dismiss() }
    }


    // Layout whose views are reached through the synthetic imports used throughout this class.
    override fun getLayoutResource(): Int {
        return R.layout.activity_spell_buy_confirm_order
    }
}
