/*
 * Starts Alipay from the activity held by the callback with the order string; the result lambda
 * ignores both values it receives.
 */
package com.brivotra.activity

import com.brivotra.bean.GoToPayBean
import com.pay.OnLinePayHelper

/**
 * 充值的支付宝支付：pay_data 为订单串，结果由 OnLinePayHelper 提示
 */
class PayRunnable(private val callback: VoucherCenterGoToPayCallback, private val bean: GoToPayBean) : Runnable {
    override fun run() {
        OnLinePayHelper.aliPay(callback.activity, bean.pay_data) { _, _ -> }
    }
}
