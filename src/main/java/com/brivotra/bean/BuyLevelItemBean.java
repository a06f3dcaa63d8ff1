/*
 * Holds payment data for buying a level: an alipay string and a wxpay WxPayBean.
 */
package com.brivotra.bean;

import com.velritix.bean.WxPayBean;

public class BuyLevelItemBean {
    public String alipay;
    public WxPayBean wxpay;
}
