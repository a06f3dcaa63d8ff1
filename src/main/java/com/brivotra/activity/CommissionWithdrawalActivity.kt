/*
 * Shows a commission balance handed over in the launching intent and lets the user withdraw it to
 * Alipay or WeChat. initData fills the balance, selects Alipay mode, sends POST requests to the
 * tk_url server for binding status and minimum amount, and registers the WeChat API; onRestart
 * repeats both requests so returning from BindAlipayActivity refreshes them. One action button
 * does everything: setButtonName picks its label from modeType and the bound flags, and the click
 * handler acts on that label. requestBindWx is public, and the companion keeps the latest
 * instance, so a WeChat authorization code can be passed back into this screen.
 */
package com.brivotra.activity

import android.annotation.SuppressLint
import android.content.Intent
import android.text.Html
import android.text.TextUtils
import android.view.View
import android.widget.Toast

import baselibrary.karision.com.baselibrary.dao.INetListenner
import baselibrary.karision.com.baselibrary.http.HttpUtils
import baselibrary.karision.com.baselibrary.model.HttpResultNew
import baselibrary.karision.com.baselibrary.model.IBaseModel
import baselibrary.karision.com.baselibrary.utils.PreferenceUtils

import com.base.BaseActivity
import com.ext.showViews
import com.bralevo.R
import com.bralevo.lib.BaseApplication
import com.brivotra.bean.DrawInfoBean
import com.brivotra.bean.IsBandPayBean
import com.tencent.mm.opensdk.modelmsg.SendAuth
import com.tencent.mm.opensdk.openapi.IWXAPI
import com.tencent.mm.opensdk.openapi.WXAPIFactory
import com.utils.TaoShopHelper

import kotlinx.android.synthetic.main.activity_commission_withdrawal.*

class CommissionWithdrawalActivity : BaseActivity() {

    // Set in initView to the most recently created instance; reading it before any initView has
    // run throws, because the property is lateinit.
    companion object {
        @SuppressLint("StaticFieldLeak")
        lateinit var commissionWithdrawalActivity: CommissionWithdrawalActivity
    }

    // Stays null until an isbandpay request succeeds, and while it is null setWithdrawalMode
    // changes no button label.
    private var isBandPayBean: IsBandPayBean? = null
    private var mIWXAPI: IWXAPI? = null

    // Holds "alipay" or "wechat" and is written only by setWithdrawalMode; it is empty until
    // initData runs.
    private var modeType: String = ""
    private var getBalance: String = ""

    override fun getLayoutResource(): Int {
        return R.layout.activity_commission_withdrawal
    }

    override fun initView() {
        commissionWithdrawalActivity = this
        showViews(backLayout)
    }

    override fun setListener() {
        backLayout.setOnClickListener {
            finish()
        }
        // The button's current text serves as its state, so each label written in setButtonName
        // must match a comparison here; if the text matches none of the three, a click does
        // nothing.
        withdrawals_button.setOnClickListener {
            val name = withdrawals_button.text.toString()
            if ("授权微信" == name) {//授权微信
                wxLogin()
            } else if ("绑定支付宝" == name) {//绑定支付宝
                startActivity(Intent(mBaseActivity(), BindAlipayActivity::class.java))
            } else if ("立即提现" == name) {//立即提现
                // Only emptiness is checked here; the typed text is sent unchanged as the balance
                // parameter.
                if (TextUtils.isEmpty(input_money.text)) {
                    Toast.makeText(mBaseActivity(), "请输入提现金额", Toast.LENGTH_SHORT).show()
                    return@setOnClickListener
                }
                if ("wechat" == modeType) {//微信
                    requestUserCash(input_money.text.toString(), "fy")
                } else {//支付宝
                    requestUserCash(input_money.text.toString(), "fy")
                }
            }
        }
        agreementTextView?.setOnClickListener {
            // Appends a fixed path and then the diy4 string to the tk_url base.
            val url = getString(R.string.tk_url) + "/taoshop/web/type/txgz/appid/" + getString(R.string.diy4)
            TaoShopHelper.openWebView(mBaseActivity(), "", url)
        }
    }

    // setWithdrawalMode runs before requestIsBandPay, so modeType is already set when the binding
    // response calls setButtonName.
    override fun initData() {
        centerText.text = "佣金提现"
        //获取到当前余额
        getBalance = intent.getStringExtra("balance")
        //余额
        all_money.text = getBalance
        //设置提现方式
        setWithdrawalMode("alipay")
        //提现协议
        agreementTextView?.text = Html.fromHtml("点击立即提现，表示您已同意<font color='#FD853C'>提现协议</font>")
        //是否绑定微信，支付宝
        requestIsBandPay()
        //获取最小提现金额
        requestDrawInfo()
        //注册微信
        registToWX()
    }

    /**
     * 设置提现方式
     *
     * @param mode 提现方式
     */
    private fun setWithdrawalMode(mode: String) {
        // A mode other than the two handled leaves modeType and both account rows unchanged, but
        // the button is still relabelled from the current modeType.
        when (mode) {
            "alipay" -> {//支付宝
                mode_image.setBackgroundResource(R.mipmap.online_alipay)
                mode_name.text = "支付宝"
                modeType = "alipay"
                wechat_account_layout.visibility = View.GONE
                alipay_account_layout.visibility = View.VISIBLE
            }
            "wechat" -> {//微信
                mode_image.setBackgroundResource(R.mipmap.online_wechat)
                mode_name.text = "微信"
                modeType = "wechat"
                wechat_account_layout.visibility = View.VISIBLE
                alipay_account_layout.visibility = View.GONE
            }
        }
        try {
            //设置按钮名称
            if (isBandPayBean != null) {
                setButtonName(modeType, isBandPayBean!!.is_wx, isBandPayBean!!.is_alipay)
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    /**
     * 请求是否绑定微信，支付宝
     */
    private fun requestIsBandPay() {
        // Posts with no parameters and maps the reply to IsBandPayBean; the views are filled only
        // when what is 1 and errcode is 200, so any other reply leaves the button label and
        // account texts as they were.
        HttpUtils.post(BaseApplication.appContext.getString(R.string.diy4), BaseApplication.appContext.getString(R.string.diy5),
                getString(R.string.tk_url) + "/api/isbandpay", hashMapOf(), mBaseActivity(), IsBandPayBean::class.java, object : INetListenner<IBaseModel> {
            override fun onResult(model: IBaseModel) {
                if (model is HttpResultNew) {
                    if (model.what == 1) {
                        if (model.errcode == 200) {
                            isBandPayBean = model.data as IsBandPayBean
                            //设置按钮名称
                            if (isBandPayBean != null) {
                                // Uses the mode selected at the time of the reply, so the label
                                // matches whatever mode is then on screen.
                                setButtonName(modeType, isBandPayBean!!.is_wx, isBandPayBean!!.is_alipay)
                                alipay_name.text = isBandPayBean!!.alipay_name
                                alipay_acct.text = isBandPayBean!!.alipay_acct
                                wx_nickname.text = isBandPayBean!!.wx_nickname
                            }
                        }
                    }
                }
            }
        }, 1, true)
    }

    /**
     * 设置按钮名称
     *
     * @param modeType 模式
     * @param isWx     绑定微信
     * @param isAlipay 绑定支付宝
     */
    private fun setButtonName(modeType: String, isWx: Int, isAlipay: Int) {
        // Any nonzero flag counts as bound. For example, modeType "wechat" with isWx 0 gives the
        // authorize label, so the next click calls wxLogin; isWx 1 gives the withdraw label, so
        // the next click sends requestUserCash.
        if ("wechat" == modeType) {//微信
            if (isWx == 0) {//未绑定
                withdrawals_button.text = "授权微信"
            } else {
                withdrawals_button.text = "立即提现"
            }
        } else {//支付宝
            if (isAlipay == 0) {//未绑定
                withdrawals_button.text = "绑定支付宝"
            } else {
                withdrawals_button.text = "立即提现"
            }
        }
    }

    /**
     * 立即提现
     *
     * @param balance  提现金额
     * @param cashType 提现方式
     */
    private fun requestUserCash(balance: String, cashType: String) {
        // The amount goes as "balance" and cashType as "type".
        HttpUtils.post(BaseApplication.appContext.getString(R.string.diy4), BaseApplication.appContext.getString(R.string.diy5),
                getString(R.string.tk_url) + "/api/getcash", hashMapOf("balance" to balance, "type" to cashType), mBaseActivity(), String::class.java, object : INetListenner<IBaseModel> {
            override fun onResult(model: IBaseModel) {
                if (model is HttpResultNew) {
                    if (model.what == 1) {
                        // The server message is shown whenever what is 1, whatever the errcode,
                        // and neither the balance nor the binding state is requested again
                        // afterwards.
                        Toast.makeText(mBaseActivity(), model.msg, Toast.LENGTH_SHORT).show()
                    }
                }
            }
        }, 1, true)
    }

    /**
     * 注册微信
     */
    private fun registToWX() {
        // Both the creation and registerApp use the wx_appid string, and registration comes before
        // any sendReq; after initData, mIWXAPI is non-null, so the !! in wxLogin holds.
        mIWXAPI = WXAPIFactory.createWXAPI(mBaseActivity(), getString(R.string.wx_appid), true)
        mIWXAPI!!.registerApp(getString(R.string.wx_appid))
    }

    /**
     * 登录微信获取code
     */
    private fun wxLogin() {
        try {
            //绑定微信
            PreferenceUtils.setPrefString(mBaseActivity(), "weChatType", "bind")
            val req = SendAuth.Req()
            // The snsapi_userinfo scope asks WeChat for the user's profile; the state string is
            // sent with the request and returned by WeChat in its response.
            req.scope = "snsapi_userinfo"
            req.state = "diandi_wx_login"
            //向微信请求授权
            mIWXAPI!!.sendReq(req)
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    /**
     * 请求微信绑定
     *
     * @param code code
     */
    fun requestBindWx(code: String) {
        // Posts the authorization code and always shows the server message; on errcode 200 it asks
        // for the binding status again, so in WeChat mode the button switches from the authorize
        // label to the withdraw label.
        HttpUtils.post(BaseApplication.appContext.getString(R.string.diy4), BaseApplication.appContext.getString(R.string.diy5),
                getString(R.string.tk_url) + "/api/bindwx", hashMapOf("code" to code), mBaseActivity(), String::class.java, object : INetListenner<IBaseModel> {
            override fun onResult(model: IBaseModel) {
                if (model is HttpResultNew) {
                    if (model.what == 1) {
                        Toast.makeText(mBaseActivity(), model.msg, Toast.LENGTH_SHORT).show()
                        if (model.errcode == 200) {
                            //是否绑定微信，支付宝
                            requestIsBandPay()
                        }
                    }
                }
            }
        }, 1, true)
    }

    // Runs whenever the activity comes back from being stopped, for example after
    // BindAlipayActivity closes, so a new Alipay binding changes the button label without
    // reopening the screen.
    override fun onRestart() {
        super.onRestart()
        //是否绑定微信，支付宝
        requestIsBandPay()
        //获取最小提现金额
        requestDrawInfo()
    }

    /**
     * 获取最小提现金额
     *
     */
    @SuppressLint("SetTextI18n")
    private fun requestDrawInfo() {
        // On success the safe call leaves out the minimum-amount text when the minMoney view is
        // null, and a failed reply leaves that text unchanged.
        HttpUtils.post(BaseApplication.appContext.getString(R.string.diy4), BaseApplication.appContext.getString(R.string.diy5),
                getString(R.string.tk_url) + "/api/drawinfo", hashMapOf(), mBaseActivity(), DrawInfoBean::class.java, object : INetListenner<IBaseModel> {
            override fun onResult(model: IBaseModel) {
                if (model is HttpResultNew) {
                    if (model.what == 1) {
                        if (model.errcode == 200) {
                            val drawInfoBean = model.data as DrawInfoBean
                            //最低提现金额
                            minMoney?.text = "最低提现金额为" + drawInfoBean.min_cash + "元"
                        }
                    }
                }
            }
        }, 1, true)
    }

}
