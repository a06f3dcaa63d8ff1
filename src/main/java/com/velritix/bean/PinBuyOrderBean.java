package com.velritix.bean;

/**
 * 订单页面顶部
 */
public class PinBuyOrderBean {
}
