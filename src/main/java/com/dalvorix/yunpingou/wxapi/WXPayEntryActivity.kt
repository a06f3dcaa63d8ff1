/*
 * weChatPay stores the caller's callback and sends a PayReq to WeChat; WeChat's answer then starts
 * this activity, whose onResp passes the pay result to that callback and clears it. Only one
 * payment can wait at a time.
 */
package com.dalvorix.yunpingou.wxapi

import android.app.Activity
import android.content.Context
import android.os.Bundle
import com.bralevo.R
import com.bralevo.lib.BaseApplication
import com.tencent.mm.opensdk.constants.ConstantsAPI
import com.tencent.mm.opensdk.modelbase.BaseReq
import com.tencent.mm.opensdk.modelbase.BaseResp
import com.tencent.mm.opensdk.modelpay.PayReq
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler
import com.tencent.mm.opensdk.openapi.WXAPIFactory
import com.utils.WeChatCallback
import com.velritix.bean.WxPayBean

/**
 * 微信支付：weChatPay 向微信发起支付；微信支付完成后打开本页面，结果交给发起支付时的回调
 */
class WXPayEntryActivity : Activity(), IWXAPIEventHandler {

    companion object {
        /** 等待微信支付结果的回调 **/
        private var pendingCallback: WeChatCallback? = null

        fun weChatPay(context: Context?, bean: WxPayBean, callback: WeChatCallback) {
            // A null context falls back to the application context; the app id comes from the
            // bean.
            weChatPay(context ?: BaseApplication.appContext, bean.appId, bean, callback)
        }

        fun weChatPay(context: Context, appId: String, bean: WxPayBean, callback: WeChatCallback) {
            val api = WXAPIFactory.createWXAPI(context, appId)
            // Without WeChat installed, the callback gets ERR_COMM at once and no request is sent.
            if (!api.isWXAppInstalled) {
                callback.callBack(BaseResp.ErrCode.ERR_COMM, "无法跳转到微信，请检查您是否安装了微信！")
                return
            }
            api.registerApp(appId)
            val req = PayReq()
            req.appId = appId
            req.partnerId = bean.partnerId
            req.prepayId = bean.prepayId
            req.packageValue = bean.packageValue
            req.nonceStr = bean.nonceStr
            req.timeStamp = bean.timeStamp
            req.sign = bean.sign
            // Stored before sendReq so the answer finds it; a second payment before that answer
            // replaces this callback.
            pendingCallback = callback
            api.sendReq(req)
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        WXAPIFactory.createWXAPI(this, getString(R.string.wx_appid)).handleIntent(intent, this)
        finish()
    }

    override fun onReq(req: BaseReq?) {}

    //支付结果：0 成功，-1 错误，-2 取消
    override fun onResp(resp: BaseResp) {
        if (resp.type == ConstantsAPI.COMMAND_PAY_BY_WX) {
            // A null errStr becomes an empty message.
            pendingCallback?.callBack(resp.errCode, resp.errStr ?: "")
            // Cleared so a repeated answer reaches no one.
            pendingCallback = null
        }
    }
}
