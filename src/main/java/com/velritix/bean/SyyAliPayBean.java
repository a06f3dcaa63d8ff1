/*
 * Holds a single paystr string for the Alipay path.
 */
package com.velritix.bean;

/**
 * 阿里支付
 */
public class SyyAliPayBean {
    public String paystr;
}
