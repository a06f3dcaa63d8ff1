package com.velritix.bean;

/**
 * 添加地址
 */
public class SyyAddressAddBean {

}
