/*
 * Shows a bottom payment-choice dialog with two selectable options and reports the user's choice
 * through a callback. commonPayDialog inflates the layout, fills the title, amount and button
 * text, stores the two option codes in shared fields, then selects the starting option through
 * setPayState. Clicking either option row calls setPayState, which swaps the checked images and
 * records the code in getPayType. Confirm and cancel pass code 0 or 1 with that stored code, then
 * dismiss. All state lives in this singleton, so each new call replaces the views and codes of the
 * previous dialog.
 */
package com.pay

import android.annotation.SuppressLint
import android.content.Context
import android.text.TextUtils
import android.view.Gravity
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView
import com.bralevo.R
import com.bralevo.lib.custom.CustomDialog

/**
 *wechat and alipay
 */
@SuppressLint("StaticFieldLeak")
object CommonPayDialogHelper {
    internal var commonPayDialog: CustomDialog? = null
    private var aliPayLayout: RelativeLayout? = null
    private var aliPayImage: ImageView? = null
    private var weChatPayLayout: RelativeLayout? = null
    private var weChatPayImage: ImageView? = null
    /**
     * Holds the code last chosen by setPayState; it becomes "" when setPayState gets a code
     * matching neither option.
     */
    private var getPayType = "alipay"
    private var getAliPayType = ""
    private var getWeChatType = ""

    /**
     * payDialog
     */
    @SuppressLint("SetTextI18n")
    fun commonPayDialog(
            context: Context?,
            titleString: String = "支付选择",
            payMoney: String = "",
            payType: String = "alipay",
            aliPayType: String = "alipay",
            weChatType: String = "wechat",
            confirmName: String = "立即支付",
            callBack: (code: Int, type: String) -> Unit
    ) {
        commonPayDialog = CustomDialog(context, R.layout.dialog_pay)
        commonPayDialog?.setGravity(Gravity.BOTTOM)
        commonPayDialog?.show()
        val titleTextView: TextView = commonPayDialog?.getView(R.id.titleTextView) as TextView
        val moneyTextView: TextView = commonPayDialog?.getView(R.id.moneyTextView) as TextView
        // Kept in fields rather than locals because setPayState, called later from click
        // listeners, must reach these images.
        aliPayLayout = commonPayDialog?.getView(com.dalvorix.yunpingou.R.id.aliPayLayout) as RelativeLayout
        aliPayImage = commonPayDialog?.getView(com.dalvorix.yunpingou.R.id.aliPayImage) as ImageView
        weChatPayLayout = commonPayDialog?.getView(com.dalvorix.yunpingou.R.id.weChatPayLayout) as RelativeLayout
        weChatPayImage = commonPayDialog?.getView(com.dalvorix.yunpingou.R.id.weChatPayImage) as ImageView
        val confirmTextView: TextView = commonPayDialog?.getView(com.dalvorix.yunpingou.R.id.confirmTextView) as TextView
        val cancelImageLayout: LinearLayout = commonPayDialog?.getView(R.id.cancelImageLayout) as LinearLayout
        titleTextView.text = titleString
        // Must be stored before setPayState runs below, since setPayState compares its argument
        // against these two fields.
        getAliPayType = aliPayType
        getWeChatType = weChatType
        if (!TextUtils.isEmpty(payMoney)) {
            moneyTextView.text = "¥$payMoney"
            moneyTextView.visibility = View.VISIBLE
        } else {
            moneyTextView.visibility = View.GONE
        }
        confirmTextView.text = confirmName

        // An empty payType falls back to the first option's code; a non-empty one matching neither
        // code leaves nothing checked and getPayType set to "".
        if (!TextUtils.isEmpty(payType)) {
            setPayState(payType)
        } else {
            setPayState(getAliPayType)
        }
        aliPayLayout?.setOnClickListener {
            setPayState(getAliPayType)
        }
        weChatPayLayout?.setOnClickListener {
            setPayState(getWeChatType)
        }
        confirmTextView.setOnClickListener {
            callBack.invoke(0, getPayType)
            commonPayDialog?.dismiss()
        }
        cancelImageLayout.setOnClickListener {
            // Cancel still passes the current selection, with code 1 so the caller can tell it
            // apart from confirm.
            callBack.invoke(1, getPayType)
            commonPayDialog?.dismiss()
        }
    }

    /**
     * set pay state
     */
    internal fun setPayState(type: String) {
        when (type) {
            // Branches are checked in order, so if both option codes are equal the first option
            // always wins and the second branch never runs.
            getAliPayType -> {
                aliPayImage?.setBackgroundResource(R.mipmap.pay_image_checked)
                weChatPayImage?.setBackgroundResource(R.mipmap.pay_image_normal)
                getPayType = getAliPayType
            }
            getWeChatType -> {
                aliPayImage?.setBackgroundResource(R.mipmap.pay_image_normal)
                weChatPayImage?.setBackgroundResource(R.mipmap.pay_image_checked)
                getPayType = getWeChatType
            }
            else -> getPayType = ""
        }
    }
}
