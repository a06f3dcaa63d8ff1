package com.velritix.bean;

/**
 * 删除地址,没有data数据，只有code等参数
 */
public class SyyDelAddressBean {
    //{"code":10000,"message":"请求成功","time":1560759449}
}
