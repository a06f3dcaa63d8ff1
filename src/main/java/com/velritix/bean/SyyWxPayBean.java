package com.velritix.bean;

/**
 * 微信支付返回数据（SyyPayBean.wxpay，没有读取的字段）
 */
public class SyyWxPayBean {
}
