/*
 * Starts WeChat and Alipay payments through OnLinePayHelper from one instance, which getInstance
 * builds on its first call.
 */
package com.utils

import android.app.Activity
import android.content.Context
import com.pay.OnLinePayHelper
import com.velritix.bean.WxPayBean

class OnlinePayHelper private constructor() {

    fun weChatPays(bean: WxPayBean, context: Context) {
        // Tells the result as aliPay does (WeChat missing: its message).
        OnLinePayHelper.weChatPay(context, bean) { code, msg -> ToastHelper.shortToast(context, if (code == 0) "支付成功" else msg.ifEmpty { "支付失败" }) }
    }

    fun aliPay(payData: String, activity: Activity) {
        // The Alipay result callback does nothing, so this method gives no feedback of its own.
        OnLinePayHelper.aliPay(activity, payData) { _, _ -> }
    }

    companion object {
        private var instance: OnlinePayHelper? = null

        fun getInstance(context: Context?): OnlinePayHelper? {
            if (instance == null) instance = OnlinePayHelper()
            return instance
        }
    }
}
