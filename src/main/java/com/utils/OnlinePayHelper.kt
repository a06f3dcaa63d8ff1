package com.utils

import android.app.Activity
import android.content.Context
import com.pay.OnLinePayHelper
import com.velritix.bean.WxPayBean

class OnlinePayHelper private constructor() {

    fun weChatPays(bean: WxPayBean, context: Context) {
        OnLinePayHelper.weChatPay(context, bean) { _, _ -> }
    }

    fun aliPay(payData: String, activity: Activity) {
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
