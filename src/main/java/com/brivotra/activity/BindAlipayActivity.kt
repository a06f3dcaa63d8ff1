package com.brivotra.activity

import android.text.TextUtils
import android.view.View
import android.widget.Toast
import baselibrary.karision.com.baselibrary.dao.INetListenner
import baselibrary.karision.com.baselibrary.http.HttpUtils
import baselibrary.karision.com.baselibrary.model.HttpResultNew
import baselibrary.karision.com.baselibrary.model.IBaseModel
import com.base.BaseActivity
import com.bralevo.R
import com.bralevo.lib.BaseApplication
import kotlinx.android.synthetic.main.activity_bind_alipay.*
import kotlinx.android.synthetic.main.layout_title_bar.*

/**
 * 绑定提现支付宝（账号和姓名），返回后 CommissionWithdrawalActivity 重新读取绑定状态
 */
class BindAlipayActivity : BaseActivity() {

    override fun getLayoutResource(): Int = R.layout.activity_bind_alipay

    override fun initView() {
        backLayout.visibility = View.VISIBLE
        centerText.text = "绑定支付宝"
    }

    override fun setListener() {
        backLayout.setOnClickListener { finish() }
        bindBtn.setOnClickListener {
            if (TextUtils.isEmpty(alipayAcctEdit.text)) {
                Toast.makeText(mBaseActivity(), "请输入支付宝账号", Toast.LENGTH_SHORT).show()
            } else if (TextUtils.isEmpty(alipayNameEdit.text)) {
                Toast.makeText(mBaseActivity(), "请输入真实姓名", Toast.LENGTH_SHORT).show()
            } else {
                requestBindAlipay(alipayAcctEdit.text.toString(), alipayNameEdit.text.toString())
            }
        }
    }

    override fun initData() {
    }

    private fun requestBindAlipay(acct: String, name: String) {
        HttpUtils.post(BaseApplication.appContext.getString(R.string.diy4), BaseApplication.appContext.getString(R.string.diy5),
                getString(R.string.tk_url) + "/api/bindalipay", hashMapOf("alipay_acct" to acct, "alipay_name" to name), mBaseActivity(), String::class.java, object : INetListenner<IBaseModel> {
            override fun onResult(model: IBaseModel) {
                if (model is HttpResultNew) {
                    Toast.makeText(mBaseActivity(), model.msg, Toast.LENGTH_SHORT).show()
                    if (model.errcode == 200) {
                        finish()
                    }
                }
            }
        }, 1, true)
    }
}
