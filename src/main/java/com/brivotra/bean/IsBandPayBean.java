/*
 * The two binding flags are ints; account details are strings.
 */
package com.brivotra.bean;

/**
 * 是否绑定微信、支付宝，0 为未绑定
 */
public class IsBandPayBean {
    public int is_wx;
    public int is_alipay;
    public String alipay_acct;
    public String alipay_name;
    public String wx_nickname;
}
