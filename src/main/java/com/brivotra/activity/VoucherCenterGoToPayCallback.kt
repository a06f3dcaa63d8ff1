/*
 * Reacts to the server's reply to a voucher-center pay request: a zero errcode starts payment,
 * routed by the activity's getType, and any other errcode shows errmsg as a toast.
 */
package com.brivotra.activity

import com.google.gson.Gson
import com.bralevo.lib.http.HttpCallBackListener
import com.bralevo.lib.http.HttpResult
import com.bralevo.lib.util.ToastUtil
import com.brivotra.bean.GoToPayBean
import com.brivotra.bean.WechatPayData
import com.dalvorix.yunpingou.wxapi.WXPayEntryActivity
import com.velritix.bean.WxPayBean

class VoucherCenterGoToPayCallback( val activity: VoucherCenterActivity):HttpCallBackListener<Any>{



    override fun onBack(baseResult: HttpResult<Any>) {
        if (baseResult.errcode==0){
            // Assumes data is a GoToPayBean, since the cast throws otherwise.
            var bean= baseResult.data as GoToPayBean
            if ("1"==activity.getType){
                // pay_data holds a JSON string whose fields are parsed here and then copied one by
                // one into the WxPayBean that weChatPay takes.
                val payData= Gson().fromJson(bean.pay_data,WechatPayData::class.java)

                val payBean= WxPayBean()
                payBean.appId=payData.appid
                payBean.nonceStr=payData.noncestr
                payBean.packageValue=payData.packages
                payBean.partnerId=payData.partnerid
                payBean.prepayId=payData.prepayid
                payBean.sign=payData.sign
                payBean.timeStamp=payData.timestamp

                WXPayEntryActivity.weChatPay(activity.mBaseActivity(), payData.appid, payBean,
                    WeChatPayCallbackImpl
                )
            }else{
                //开启线程执行支付。
                val runnable= PayRunnable(this,bean)
                // Any type other than "1" pays off the calling thread through PayRunnable, which
                // gets this callback and the bean.
                Thread(runnable).start()
            }
        }else{
            ToastUtil.show(baseResult.errmsg)
        }
    }
}
