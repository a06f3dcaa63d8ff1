package com.velritix.bean;

public class AddressBean {
    public int id;
    public String name;
    public String tel;
    /**
     * One free-text line with space-separated parts, not split into fields.
     */
    public String add;//地址，自定义，如：北京市 北京市 东城区 测试街道
}
