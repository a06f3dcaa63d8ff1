/*
 * Full address record with a default flag and province, city and area each given as a code and a
 * name.
 */
package com.velritix.bean;

/**
 * 地址详情数据，只有data数据，没有list
 */
public class SyyAddressInfoBean {

    public String id;
    public String name;
    public String tel;
    public String is_default;// 0或1 1是默认地址
    public String address;
    public String city_name;
    public String area;
    public String province_name;
    public String city;
    public String province;
    public String area_name;


}
