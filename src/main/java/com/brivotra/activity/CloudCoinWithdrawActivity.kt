/*
 * Screen for converting a cloud-coin balance into money. It loads a fee rate from the server and
 * shows the cached balance one second after asking the user cache to refresh. As the amount is
 * typed, it recalculates the fee and the payout, and on confirm it posts a withdrawal request. The
 * config callback and the text watcher share the fee-rate field, so until the config reply arrives
 * the rate is 0.0 and the payout equals the typed amount. BaseActivity drives initView,
 * setListener and initData as hooks.
 */
package com.brivotra.activity

import android.annotation.SuppressLint
import android.os.Handler
import android.os.Message
import android.text.Editable
import android.text.TextUtils
import android.text.TextWatcher
import android.view.View

import com.base.BaseActivity
import com.bralevo.R
import com.bralevo.data.cache.UserDataCache
import com.bralevo.lib.http.HttpCallBackListener
import com.bralevo.lib.http.HttpRequest
import com.bralevo.lib.http.HttpResult
import com.velritix.bean.PinGouGetConfigBean
import com.utils.ToastHelper
import kotlinx.android.synthetic.main.activity_cloud_coin_withdraw.*

class CloudCoinWithdrawActivity : BaseActivity() {


    // Default title, replaced in initData when the starting intent carries a non-empty "title"
    // extra.
    private var getTitle: String = "云币变现"
    // Balance text copied from the user cache by mHandler and used only for display.
    private var getMoneyGold: String = ""
    // Fee fraction from the config request: the fee is amount × rate and the payout is amount × (1
    // − rate).
    private var getMoneyGoldRate: Double = 0.0

    override fun getLayoutResource(): Int {
        return R.layout.activity_cloud_coin_withdraw
    }

    override fun initView() {
        backLayout.visibility = View.VISIBLE
    }

    override fun setListener() {
        backLayout.setOnClickListener {
            finish()
        }

        inputNumberText?.addTextChangedListener(object :TextWatcher{
            @SuppressLint("SetTextI18n")
            override fun afterTextChanged(s: Editable) {
                if (s.isNotEmpty()) {
                    // Text that is not a number, such as a lone ".", parses to null and is treated
                    // as 0.0, so it falls into the rejection branch below.
                    val moneyGold = inputNumberText?.text.toString().toDoubleOrNull() ?: 0.0
                    if (moneyGold > 0) {
                        // With rate 0.05 and input 100 the fee shows "-5.0" and the payout
                        // "¥95.0", because the Double is printed without fixed decimals.
                        serviceChargeText?.text = "-${getMoneyGoldRate * moneyGold}"
                        finalMoneyText?.text  = "¥${moneyGold * (1 - getMoneyGoldRate)}"
                    } else {
                        ToastHelper.shortToast(mBaseActivity(), "请输入正确的提现云币数量")
                        // Clearing the field re-enters afterTextChanged with empty text, which the
                        // isNotEmpty check ignores, so this does not loop.
                        inputNumberText?.setText("")
                        serviceChargeText?.text = "-0.00"
                        finalMoneyText?.text = "¥0.00"
                    }

                }
            }

            override fun beforeTextChanged(s: CharSequence, start: Int, count: Int, after: Int) {
            }

            override fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int) {
            }

        })

        sureBtn?.setOnClickListener {
            if (TextUtils.isEmpty(inputPhoneNumber?.text)) {
                // The empty field's hint is shown as the toast message.
                ToastHelper.shortToast(mBaseActivity(), inputPhoneNumber?.hint)
                return@setOnClickListener
            }

            if (TextUtils.isEmpty(inputNumberText?.text)) {
                ToastHelper.shortToast(mBaseActivity(), inputNumberText?.hint)
                return@setOnClickListener
            }

            // Both strings go to the server as typed, and the amount is not compared with the
            // balance here.
            requestWithdrawalMoneyGold(inputNumberText?.text.toString(),inputPhoneNumber?.text.toString())
        }
    }

    @SuppressLint("SetTextI18n")
    override fun initData() {
        // getStringExtra is read a second time, and that read is non-null because isEmpty returned
        // false.
        if (!TextUtils.isEmpty(intent.getStringExtra("title"))) getTitle =
            intent.getStringExtra("title")!!
        centerText.text = getTitle

        requestGetConfig()

        // refreshData is not awaited, so the handler message one second later reads whatever the
        // cache holds at that moment.
        UserDataCache.getSingle().refreshData(mBaseActivity())
        mHandler.sendEmptyMessageDelayed(1, 1000)

        serviceChargeText?.text = "-0.00"
        finalMoneyText?.text = "¥0.00"
    }


    // Handler bound to the thread that constructs the activity, used only for the delayed balance
    // read with what == 1.
    private val mHandler = object : Handler() {
        override fun handleMessage(msg: Message) {
            super.handleMessage(msg)
            if (msg.what == 1){
                try {
                    // Any exception while reading the cached user info is caught and printed, and
                    // the balance text stays unchanged.
                    getMoneyGold = UserDataCache.getSingle().userInfo.money_gold //云币余额
                    balanceText?.text = "¥${getMoneyGold}"
                } catch (e: java.lang.Exception) {
                    e.printStackTrace()
                }
            }
        }
    }

    @SuppressLint("SetTextI18n")
    private fun requestGetConfig() {
        val params: MutableMap<String, String> = HashMap()
        // Credentials from the user cache are sent with the config request.
        params["username"] = UserDataCache.getSingle().account
        params["password"] = UserDataCache.getSingle().password
        HttpRequest.getSingle().post(
            "pingou/getconfig",
            params, PinGouGetConfigBean::class.java, object : HttpCallBackListener<Any> {
                override fun onBack(result: HttpResult<Any>) {
                    if (result.errcode == 0) {
                        val bean: PinGouGetConfigBean = result.data as PinGouGetConfigBean
                        // Only money_gold_rate is taken from the config. On error the server
                        // message is toasted and the rate stays 0.0.
                        getMoneyGoldRate = bean.money_gold_rate
                    } else {
                        ToastHelper.shortToast(mBaseActivity(), result.errmsg);
                    }
                }
            })
    }

    private fun requestWithdrawalMoneyGold(money_gold :String,account:String) {
        val params: MutableMap<String, String> = HashMap()
        params["username"] = UserDataCache.getSingle().account
        params["password"] = UserDataCache.getSingle().password
        params["money_gold"] = money_gold
        params["account"] = account
        HttpRequest.getSingle().post(
            "pingou/WithdrawalMoneygold",
            params, String::class.java, object : HttpCallBackListener<Any> {
                override fun onBack(result: HttpResult<Any>) {
                    // The server message is toasted on both success and failure, and only errcode
                    // 0 closes the screen.
                    ToastHelper.shortToast(mBaseActivity(), result.errmsg);
                    if (result.errcode == 0) {
                        finish()
                    }
                }
            })
    }
}
