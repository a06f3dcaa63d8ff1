/*
 * Merchant login screen. The button trims both fields and refuses empty input with a toast, then
 * shows the shared progress dialog and posts to apisc/managerLogin. onBack first closes the
 * dialog. On errcode 0 it saves the account, the password and the returned BusinessLoginInfo in
 * UserDataCache before opening SailsManagerActivity and finishing, so the next screen finds them
 * there. Otherwise errmsg is toasted and the screen stays open.
 */
package com.bralevo.activity.manager

import android.view.View
import android.widget.EditText
import android.widget.TextView
import com.base.BaseActivity
import com.bralevo.R
import com.bralevo.data.bean.BusinessLoginInfo
import com.bralevo.data.cache.UserDataCache
import com.bralevo.lib.http.HttpCallBackListener
import com.bralevo.lib.http.HttpRequest
import com.bralevo.lib.http.HttpResult
import com.ext.showViews
import com.utils.ProgressDialogHelper
import com.utils.ToastHelper

/**
 * Merchant login: the merchant account and password go to apisc/managerLogin; on success they and the
 * merchant's data are kept in UserDataCache (what SailsManagerActivity reads) and SailsManagerActivity opens.
 */
class ManagerStoreLoginActivity : BaseActivity() {

    override fun getLayoutResource() = R.layout.activity_manager_store_login

    override fun initView() {
        findViewById<TextView>(R.id.centerText)?.text = "商户登录"
        showViews(findViewById(R.id.backLayout))
    }

    override fun setListener() {
        findViewById<View>(R.id.backLayout)?.setOnClickListener { finish() }
        findViewById<View>(R.id.loginButton)?.setOnClickListener { login() }
    }

    override fun initData() {
    }

    private fun login() {
        // If the field is missing, ?.text is null, and toString() on null gives the text "null",
        // which is not empty; the check below only catches blank input in fields that exist.
        val account = findViewById<EditText>(R.id.accountEdit)?.text.toString().trim()
        val password = findViewById<EditText>(R.id.passwordEdit)?.text.toString().trim()
        if (account.isEmpty() || password.isEmpty()) {
            ToastHelper.shortToast(mBaseActivity(), "请输入商家账号和密码")
            return
        }
        ProgressDialogHelper.showProgressDialog(mBaseActivity(), "")
        HttpRequest.getSingle().post("apisc/managerLogin", hashMapOf("username" to account, "password" to password),
            BusinessLoginInfo::class.java, object : HttpCallBackListener<Any> {
                override fun onBack(result: HttpResult<Any>) {
                    ProgressDialogHelper.cancelProgressDialog()
                    if (result.errcode == 0) {
                        UserDataCache.getSingle().setMzAccount(account)
                        UserDataCache.getSingle().setMzPassword(password)
                        // Relies on post having parsed data into the BusinessLoginInfo class
                        // passed above; any other value, including null, makes this cast throw
                        // after the account and password are already saved.
                        UserDataCache.getSingle().setBusinessLoginInfo(result.data as BusinessLoginInfo)
                        SailsManagerActivity.startActivity(mBaseActivity())
                        finish()
                    } else {
                        ToastHelper.shortToast(mBaseActivity(), result.errmsg)
                    }
                }
            })
    }
}
