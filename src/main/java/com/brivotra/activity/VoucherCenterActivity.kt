/*
 * Runs the recharge screen: amounts from pingou/getpay fill dataList, shown as a three-column grid
 * where a tap leaves exactly one checked, and the two pay layouts set getType. payBtn sends the
 * checked amount and getType to pingou/gotopay, whose answer goes to VoucherCenterGoToPayCallback
 * with this activity.
 */
package com.brivotra.activity

import android.view.View
import androidx.recyclerview.widget.GridLayoutManager
import com.base.BaseActivity
import com.bralevo.R
import com.bralevo.data.cache.UserDataCache
import com.bralevo.lib.http.HttpCallBackListener
import com.bralevo.lib.http.HttpRequest
import com.bralevo.lib.http.HttpResult
import com.brivotra.adapter.OnLineRechargeAdapter
import com.brivotra.bean.GetPayBean
import com.brivotra.bean.GoToPayBean
import com.utils.ToastHelper
import kotlinx.android.synthetic.main.activity_voucher_center.*
import kotlinx.android.synthetic.main.layout_title_bar.*

/**
 * 充值中心：选金额和支付方式，下单后由 VoucherCenterGoToPayCallback 调起支付
 */
class VoucherCenterActivity : BaseActivity() {

    /** 支付方式：1 微信，2 支付宝 **/
    var getType = "1"
    // Same list instance the adapter shows, so clearing or filling it and then calling
    // notifyDataSetChanged redraws the grid.
    private val dataList = ArrayList<GetPayBean>()
    private var mAdapter: OnLineRechargeAdapter? = null

    override fun getLayoutResource(): Int = R.layout.activity_voucher_center

    override fun initView() {
        backLayout.visibility = View.VISIBLE
        centerText.text = "充值中心"
        recyclerView.layoutManager = GridLayoutManager(mBaseActivity(), 3)
    }

    override fun setListener() {
        backLayout.setOnClickListener { finish() }
        weChatPayLayout.setOnClickListener { setPayType("1") }
        aliPayLayout.setOnClickListener { setPayType("2") }
        payBtn.setOnClickListener {
            // Takes the first checked amount; with no amounts loaded nothing is checked and the
            // tap does nothing.
            dataList.firstOrNull { it.isChecked }?.let { requestGoToPay(it.money) }
        }
    }

    override fun initData() {
        mAdapter = OnLineRechargeAdapter(dataList)
        recyclerView.adapter = mAdapter
        // Unchecks every amount but the tapped one, e.g. tapping position 2 of four leaves only
        // index 2 checked, then redraws all rows.
        mAdapter?.setOnItemClickListener { _, _, position ->
            for (i in dataList.indices) {
                dataList[i].setChecked(i == position)
            }
            mAdapter?.notifyDataSetChanged()
        }
        setPayType(getType)
        // Requested after the adapter is attached, so the answer's notifyDataSetChanged reaches
        // it.
        requestGetPay()
    }

    private fun setPayType(type: String) {
        getType = type
        // INVISIBLE, not GONE, keeps the hidden check mark's layout space.
        weChatPayCheck.visibility = if ("1" == type) View.VISIBLE else View.INVISIBLE
        aliPayCheck.visibility = if ("2" == type) View.VISIBLE else View.INVISIBLE
    }

    //充值金额列表，默认选中第一个
    private fun requestGetPay() {
        val map = hashMapOf("username" to UserDataCache.getSingle().account, "password" to UserDataCache.getSingle().password)
        HttpRequest.getSingle().post("pingou/getpay", map, GetPayBean::class.java, object : HttpCallBackListener<Any> {
            override fun onBack(result: HttpResult<Any>) {
                // errcode 0 is success; any other code shows errmsg and keeps the current list.
                if (result.errcode == 0) {
                    dataList.clear()
                    // Only the ArrayList type of data is checked at run time, not its element
                    // type.
                    @Suppress("UNCHECKED_CAST")
                    dataList.addAll(result.data as ArrayList<GetPayBean>)
                    // Preselects the first amount; an empty answer leaves none checked.
                    dataList.firstOrNull()?.setChecked(true)
                    mAdapter?.notifyDataSetChanged()
                } else {
                    ToastHelper.shortToast(mBaseActivity(), result.errmsg)
                }
            }
        })
    }

    //充值下单
    private fun requestGoToPay(money: String) {
        // pay_type is read at order time, so the last tapped method counts.
        val map = hashMapOf(
            "username" to UserDataCache.getSingle().account,
            "password" to UserDataCache.getSingle().password, "money" to money, "pay_type" to getType
        )
        HttpRequest.getSingle().post("pingou/gotopay", map, GoToPayBean::class.java, VoucherCenterGoToPayCallback(this))
    }
}
