package com.velritix.bean;

/**
 * 提交订单
 */
public class SyyConfigOrderBean {
    //    {"code":10000,"message":"请求成功","time":1559714684}
}
