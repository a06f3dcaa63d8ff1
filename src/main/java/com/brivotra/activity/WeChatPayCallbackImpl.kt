/*
 * Shows a toast for a WeChat pay result: ERR_OK gives success, every other code (cancel included)
 * failure; msg is unused.
 */
package com.brivotra.activity

import com.tencent.mm.opensdk.modelbase.BaseResp
import com.utils.ToastHelper
import com.utils.WeChatCallback

/**
 * 充值的微信支付结果：0 为成功
 */
object WeChatPayCallbackImpl : WeChatCallback {
    override fun callBack(code: Int, msg: String) {
        ToastHelper.shortToast(null, if (code == BaseResp.ErrCode.ERR_OK) "支付成功" else "支付失败")
    }
}
