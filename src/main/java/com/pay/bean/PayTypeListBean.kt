package com.pay.bean

/**
 * 支付方式
 */
data class PayTypeListBean(
    var pay_key: String = "",//支付key
    var pay_name: String = "",//支付名称
    var pay_ico: Int = 0,//支付图片
    var isChecked: Boolean = false,//是否被选择
)
