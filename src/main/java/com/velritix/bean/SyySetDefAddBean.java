package com.velritix.bean;

/**
 * 设置默认地址
 */
public class SyySetDefAddBean {

    //    {"code":10000,"message":"请求成功","time":1560759435}
}
