/*
 * All pay parameters, timeStamp included, are kept as strings as received.
 */
package com.velritix.bean;

/**
 * 微信支付参数（PayReq 的各项）
 */
public class WxPayBean {
    public String appId;
    public String partnerId;
    public String prepayId;
    public String packageValue;
    public String nonceStr;
    public String timeStamp;
    public String sign;
}
