/*
 * Receives WeChat's answer and routes a successful authorization code by the saved weChatType
 * preference: login hands it to the login screen, bind to the withdrawal screen.
 */
package com.dalvorix.yunpingou.wxapi

import android.app.Activity
import android.os.Bundle
import baselibrary.karision.com.baselibrary.utils.PreferenceUtils
import com.bralevo.R
import com.bralevo.activity.LoginActivity
import com.brivotra.activity.CommissionWithdrawalActivity
import com.tencent.mm.opensdk.modelbase.BaseReq
import com.tencent.mm.opensdk.modelbase.BaseResp
import com.tencent.mm.opensdk.modelmsg.SendAuth
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler
import com.tencent.mm.opensdk.openapi.WXAPIFactory

/**
 * 微信授权回调：按 weChatType（login 登录 / bind 绑定提现微信）把授权 code 交给发起的页面
 */
class WXEntryActivity : Activity(), IWXAPIEventHandler {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        WXAPIFactory.createWXAPI(this, getString(R.string.wx_appid)).handleIntent(intent, this)
        // Finishes in onCreate, so this pass-through screen never shows.
        finish()
    }

    override fun onReq(req: BaseReq?) {}

    override fun onResp(resp: BaseResp) {
        // Cancelled or denied authorizations and non-auth answers are dropped without a message.
        if (resp is SendAuth.Resp && resp.errCode == BaseResp.ErrCode.ERR_OK) {
            // An empty or unknown weChatType does nothing; login is skipped when no login screen
            // is registered.
            when (PreferenceUtils.getPrefString(this, "weChatType", "")) {
                "login" -> LoginActivity.loginActivity?.requestUserWxLogin(resp.code)
                "bind" -> CommissionWithdrawalActivity.commissionWithdrawalActivity.requestBindWx(resp.code)
            }
        }
    }
}
