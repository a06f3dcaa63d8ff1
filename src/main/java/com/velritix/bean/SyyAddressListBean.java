package com.velritix.bean;

/**
 * 地址列表
 * <p>
 * 地址item{@see SyyAddressItemBean}
 */
public class SyyAddressListBean {

}
