/*
 * Class tab entry with a numeric id and a display name, as in the sample list below.
 */
package com.velritix.bean;

public class SyyClassBean {
    //        {"id":1,"name":"昨日查单"},{"id":2,"name":"今日开团"},{"id":3,"name":"开团中"},{"id":4,"name":"待付款"},{"id":5,"name":"待发货"},{"id":6,"name":"待核单"},{"id":7,"name":"待收货"},{"id":8,"name":"待上传"},{"id":9,"name":"待编写"},{"id":10,"name":"已完成"},{"id":11,"name":"已取消"}]
    public int id;
    public String name;
}
