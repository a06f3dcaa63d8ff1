/*
 * Short address list entry: id, name, tel, default flag, address.
 */
package com.velritix.bean;

/**
 * 地址item数据
 */
public class SyyAddressItemBean {

    public String id;
    public String name;
    public String tel;
    public String is_default;// 0或1 1是默认地址
    public String address;
}
