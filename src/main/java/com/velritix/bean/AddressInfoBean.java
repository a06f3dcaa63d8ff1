/*
 * Recipient name, mobile number and address text for an order.
 */
package com.velritix.bean;

/**
 * 拼购商品详情里面的 地址
 */
public class AddressInfoBean {
    public String name;
    public String mobile;
    public String address;
}
