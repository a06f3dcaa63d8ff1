package com.velritix.bean;

/**
 * 查单功能
 */
public class SyyOrderReportBean {
    /* created 下拉时的传参*/


    public String order_id;//id 拼团商品id

    public String title;//name 拼团商品价名称

    public double income;//money 收益

    public double order_price;//order_price 订单价格

    /**
     * An int tops out at 2,147,483,647, too small for millisecond epoch values.
     */
    public int created;//created:订单创建时刻时间戳

    public int closetime;//closetime:订单关闭时间戳
/*
订单order_id 拼团商品price 账单金额income


* */

}
