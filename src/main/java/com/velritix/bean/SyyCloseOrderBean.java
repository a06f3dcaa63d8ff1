package com.velritix.bean;

/**
 * 关闭订单
 */
public class SyyCloseOrderBean {
    //    {"code":10000,"message":"请求成功","time":1559697796}
}
