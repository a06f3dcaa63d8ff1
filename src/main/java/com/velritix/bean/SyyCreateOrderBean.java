package com.velritix.bean;

/**
 * 支付订单详情
 */
public class SyyCreateOrderBean {

//    {"code":10000,"message":"请求成功","time":1560759358,"data":{"order_id":"SYY2019061721493257e"}}

    public String order_id;

}
