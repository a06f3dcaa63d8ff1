package com.velritix.bean;

/**
 * 签到页面返回的vo就果体返回码，没有data
 */
public class SignDayBean {
//    {"code":10010,"message":"今日已签到","time":1567082431,"data":{}}
}
