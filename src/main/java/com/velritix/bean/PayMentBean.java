/*
 * Pairs an alipay string with a wxpay object of type WxPayBean.
 */
package com.velritix.bean;

/**
 * 支付宝，微信，支付
 */
public class PayMentBean {
    public String alipay;
    public WxPayBean wxpay;
}
