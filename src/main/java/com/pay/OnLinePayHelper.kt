/*
 * Starts WeChat and Alipay payments and reports each outcome to a Kotlin callback as an Int code
 * and a String message. The WeChat path passes the order bean to WXPayEntryActivity and adapts the
 * lambda into a WeChatCallback. The Alipay path runs the SDK request on a new thread, parses the
 * result with PayResult, and switches back to the UI thread before any toast or callback.
 */
package com.pay

import android.app.Activity
import android.content.Context
import android.text.TextUtils
import com.alipay.sdk.app.PayTask
import com.base.MainLooper
import com.dalvorix.yunpingou.wxapi.WXPayEntryActivity
import com.velritix.bean.WxPayBean
import com.taokeshop.utils.PayResult
import com.utils.ToastHelper
import com.utils.WeChatCallback

object OnLinePayHelper {

    /**
     * 微信支付
     */
    fun weChatPay(
        context: Context?,
        bean: WxPayBean,
        callBack: (Int, String) -> Unit
    ) {
        WXPayEntryActivity.weChatPay(
            context,
            bean,
            WeChatCallback { code, msg -> callBack(code, msg) }
        )
    }

    /**
     * 支付宝支付
     */
    fun aliPay(
        activity: Activity?,
        payData: String,
        showToast: Boolean = true,
        callBack: (Int, String) -> Unit
    ) {
        // PayTask.payV2 blocks until the Alipay flow ends, so it runs on a worker thread, and only
        // the result handling is posted to the UI thread.
        Thread {
            val alipay = PayTask(activity) //构造PayTask 对象
            val result = alipay.payV2(payData, true) //调用支付接口，获取支付结果
            MainLooper.runOnUiThread {
                val payResult = PayResult(result)
                val resultStatus = payResult.resultStatus
                // 判断resultStatus 为9000则代表支付成功
                if (TextUtils.equals(resultStatus, "9000")) {
                    if (showToast) ToastHelper.shortToast(activity, "支付成功")
                    callBack(9000, resultStatus)
                } else {
                    if (showToast) ToastHelper.shortToast(activity, "支付失败")
                    // On failure the code is the status parsed as an Int, e.g. "6001" is reported
                    // as 6001 with message "6001".
                    callBack(resultStatus.toInt(), resultStatus)
                }
            }
        }.start()
    }

}
