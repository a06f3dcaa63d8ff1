/*
 * Payment result: an orderid string with wxpay and alipay sub-objects.
 */
package com.velritix.bean;

/**
 * 支付返回数据
 */
public class SyyPayBean {

    public String orderid;
    public SyyWxPayBean wxpay;
    public SyyAliPayBean alipay;
}
