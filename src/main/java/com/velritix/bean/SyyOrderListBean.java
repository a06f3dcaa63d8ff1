/*
 * Order list row with amounts as doubles, quantity and status as ints, a status string, plus
 * cancel_order, pay_order and detail_order ints.
 */
package com.velritix.bean;

/**
 * 是亚讯通订单列表
 */
public class SyyOrderListBean {

    public String order_id;
    public String master_img;
    public double total_price;
    public double wl_price;
    public String good_name;
    public int good_num;
    /**
     * 商品拼购价格
     */
    public String good_price;

    public int status;
    public String status_str;

    public int cancel_order;
    public int pay_order;
    public int detail_order;
}
