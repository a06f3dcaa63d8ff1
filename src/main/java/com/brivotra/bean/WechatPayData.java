/*
 * Gson maps the JSON key package, a Java keyword, onto the field packages; the other six fields
 * use their JSON names.
 */
package com.brivotra.bean;

import com.google.gson.annotations.SerializedName;

/**
 * 微信支付参数（GoToPayBean.pay_data）
 */
public class WechatPayData {
    public String appid;
    public String noncestr;
    @SerializedName("package")
    public String packages;
    public String partnerid;
    public String prepayid;
    public String sign;
    public String timestamp;
}
