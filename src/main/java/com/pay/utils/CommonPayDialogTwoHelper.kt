/*
 * Shows a bottom dialog where the user picks a payment method, and hands the picked key to a
 * callback when they confirm. Each call builds a new CustomDialog and adapter but reuses this
 * object's dataList and getPayType. The list is cleared and refilled with Alipay, WeChat and, if
 * requested, the coin option, with payType preselected. Tapping an item moves the check mark and
 * updates getPayType. Confirm dismisses the dialog and passes getPayType; the cancel layout only
 * dismisses it.
 */
package com.pay.utils

import android.annotation.SuppressLint
import android.content.Context
import android.text.TextUtils
import android.view.Gravity
import android.widget.LinearLayout
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.ext.initRecyclerView
import com.ext.showViews
import com.bralevo.R
import com.bralevo.lib.custom.CustomDialog
import com.pay.adapter.PayTypeListAdapter
import com.pay.bean.PayTypeListBean
import com.utils.LogHelper

/**
 * 通用支付方式选择弹窗
 */
@SuppressLint("StaticFieldLeak")
object CommonPayDialogTwoHelper {

    private var mCustomDialog: CustomDialog? = null
    private var mAdapter: PayTypeListAdapter? = null
    /**
     * Shared across calls and handed to the adapter by reference, so it is rebuilt in place on
     * each call.
     */
    private var dataList: ArrayList<PayTypeListBean> = ArrayList()
    /**
     * Key of the selected row. It is set when the dialog opens and on each item tap, and read by
     * the confirm click.
     */
    private var getPayType = ""

    @SuppressLint("SetTextI18n")
    fun commonPayMoneyDialog(
        context: Context?,
        payTitle: String = "支付选择",
        payMoney: String = "",
        //支付类型，alipay-支付宝支付  wxpay-微信支付
        payType: String = "alipay",
        //是否显示平台币支付
        showMoneyGold: Boolean = true,
        callBack: (payType: String) -> Unit
    ) {
        var payTypeKey = payType
        mCustomDialog = CustomDialog(context, R.layout.dialog_common_pay_two)
        mCustomDialog?.setGravity(Gravity.BOTTOM)
        mCustomDialog?.show()
        val titleTextView = mCustomDialog?.getView(R.id.titleTextView) as TextView
        val moneyTextView = mCustomDialog?.getView(R.id.moneyTextView) as TextView
        val recyclerView = mCustomDialog?.getView(com.dalvorix.yunpingou.R.id.recyclerView) as RecyclerView
        recyclerView.initRecyclerView(context, orientation = 1)
        // The adapter holds dataList itself, so the rows added below appear once
        // notifyDataSetChanged runs.
        mAdapter = PayTypeListAdapter(dataList)
        recyclerView.adapter = mAdapter
        // Single choice: only the tapped position stays checked, and its pay_key becomes the
        // pending result.
        mAdapter?.setOnItemClickListener { _, _, position ->
            for (i in dataList.indices) {
                if (i == position) {
                    dataList[i].isChecked = true
                    getPayType = dataList[i].pay_key  //支付key
                } else {
                    dataList[i].isChecked = false
                }
            }
            mAdapter?.notifyDataSetChanged()
            LogHelper.i("data===", "===CommonPayDialogTwoHelper===getPayType===$getPayType")
        }
        // An empty payType preselects Alipay. Any other unmatched value, e.g. "card", leaves every
        // row unchecked.
        if (TextUtils.isEmpty(payType)) {
            payTypeKey = "alipay"
        }
        dataList.clear()
        dataList.add(
            PayTypeListBean(
                pay_key = "alipay",
                pay_name = "支付宝",
                pay_ico = R.mipmap.ali_pay_image,
                isChecked = "alipay" == payTypeKey
            )
        )
        dataList.add(
            PayTypeListBean(
                pay_key = "wxpay",
                pay_name = "微信支付",
                pay_ico = R.mipmap.we_chat_pay_image,
                isChecked = "wxpay" == payTypeKey
            )
        )
        if (showMoneyGold) {
            dataList.add(
                PayTypeListBean(
                    pay_key = "moneygold",
                    pay_name = "云币支付",
                    pay_ico = R.mipmap.pin_buy_balance_pay_image,
                    isChecked = "moneygold" == payTypeKey
                )
            )
        }
        // If no row is checked, getPayType is not reset here and keeps its earlier value, which is
        // empty on first use.
        for (i in dataList.indices) {
            if (dataList[i].isChecked) {
                getPayType = dataList[i].pay_key  //支付key
                break
            }
        }
        mAdapter?.notifyDataSetChanged()
        val confirmTextView = mCustomDialog?.getView(com.dalvorix.yunpingou.R.id.confirmTextView) as TextView
        val cancelImageLayout = mCustomDialog?.getView(R.id.cancelImageLayout) as LinearLayout

        titleTextView.text = payTitle
        // The amount row is shown only for a non-empty payMoney, e.g. "12.5" is displayed as
        // "¥12.5".
        if (!TextUtils.isEmpty(payMoney)) {
            moneyTextView.text = "¥$payMoney"
            showViews(moneyTextView)
        }
        confirmTextView.setOnClickListener {
            mCustomDialog?.dismiss()
            callBack(getPayType)
        }
        cancelImageLayout.setOnClickListener {
            mCustomDialog?.dismiss()
        }
    }

}
