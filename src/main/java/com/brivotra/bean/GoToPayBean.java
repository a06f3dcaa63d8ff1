package com.brivotra.bean;

/**
 * 充值下单：pay_data 微信为参数 JSON，支付宝为订单串
 */
public class GoToPayBean {
    public String pay_data;
}
