package com.brivotra.activity

import android.text.TextUtils
import android.view.View
import baselibrary.karision.com.baselibrary.custom.CountDownTimerUtils
import com.base.BaseActivity
import com.bralevo.R
import com.bralevo.activity.LoginActivity
import com.bralevo.data.bean.UserLoginBean
import com.bralevo.data.cache.UserDataCache
import com.bralevo.lib.http.HttpCallBackListener
import com.bralevo.lib.http.HttpRequest
import com.bralevo.lib.http.HttpResult
import com.main.activity.MainActivity
import com.utils.ToastHelper
import kotlinx.android.synthetic.main.activity_bind_phone.*
import kotlinx.android.synthetic.main.layout_title_bar.*

/**
 * 微信账号绑定手机号（extra "open_id"），绑定后登录
 */
class BindPhoneActivity : BaseActivity() {

    override fun getLayoutResource(): Int = R.layout.activity_bind_phone

    override fun initView() {
        backLayout.visibility = View.VISIBLE
        centerText.text = "绑定手机号"
    }

    override fun setListener() {
        backLayout.setOnClickListener { finish() }
        getCodeText.setOnClickListener {
            if (TextUtils.isEmpty(phoneEdit.text)) {
                ToastHelper.shortToast(mBaseActivity(), "请输入手机号码")
                return@setOnClickListener
            }
            CountDownTimerUtils(getCodeText, 60000, 1000).start()
            requestGetVerification(phoneEdit.text.toString().trim())
        }
        bindBtn.setOnClickListener {
            if (TextUtils.isEmpty(codeEdit.text)) {
                ToastHelper.shortToast(mBaseActivity(), "请输入验证码")
            } else if (phoneEdit.length() < 11) {
                ToastHelper.shortToast(mBaseActivity(), "请输入一个正确的手机号码")
            } else {
                requestBindLogin(phoneEdit.text.toString().trim(), codeEdit.text.toString())
            }
        }
    }

    override fun initData() {
    }

    private fun requestGetVerification(phone: String) {
        HttpRequest.getSingle().post("need6/getVerification", hashMapOf("username" to phone), String::class.java, object : HttpCallBackListener<Any> {
            override fun onBack(result: HttpResult<Any>) {
                ToastHelper.shortToast(mBaseActivity(), result.errmsg)
            }
        })
    }

    //用手机号、验证码和微信 open_id 登录，同 LoginActivity 保存登录信息后进入首页
    private fun requestBindLogin(phone: String, code: String) {
        val map = hashMapOf(
            "username" to phone, "head_portrait" to "", "code" to code,
            "open_id" to (intent.getStringExtra("open_id") ?: ""), "password" to "1"
        )
        HttpRequest.getSingle().post("need6/UserLogin", map, UserLoginBean::class.java, object : HttpCallBackListener<Any> {
            override fun onBack(result: HttpResult<Any>) {
                if (result.errcode == 0) {
                    val bean = result.data as UserLoginBean
                    UserDataCache.getSingle().setUserInfo(bean, result.text)
                    UserDataCache.getSingle().setAccount(phone)
                    UserDataCache.getSingle().setPassword("1")
                    UserDataCache.getSingle().setLevel(bean.level)
                    MainActivity.startActivity(mBaseActivity())
                    LoginActivity.loginActivity?.finish()
                    finish()
                } else {
                    ToastHelper.shortToast(mBaseActivity(), result.errmsg)
                }
            }
        })
    }
}
