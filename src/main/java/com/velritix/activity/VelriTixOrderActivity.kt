/*
 * Group-buy orders in eight status tabs; newFragment gives each tab a fresh VelriTixOrderFragment.
 */
package com.velritix.activity

import com.base.TabsActivity
import com.velritix.fragment.VelriTixOrderFragment

/**
 * 拼购订单：每个状态一个标签页，标签名作为 "name" 交给 VelriTixOrderFragment
 */
class VelriTixOrderActivity :
    TabsActivity("拼购订单", arrayOf("全部", "待支付", "待拼成", "已拼成", "已发货", "已收货", "已提货", "已兑换")) {
    override fun newFragment() = VelriTixOrderFragment()
}
