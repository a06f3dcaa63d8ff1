package com.velritix.bean;

/**
 * 拼购订单列表
 */

public class PinGouOrderListBean {
    /**
     * created : 2019-08-16 15:32:47
     * order_id : 8
     * status : 2
     * status_label : 待收货
     * title : 义乌直发红艳牛仔板鞋 情侣款男鞋旅游生活简约牛仔鞋子潮2200-2级托底价000070
     * order_price : 0.01
     * self_price : 0.00
     * number : 2
     * money_gold : 0
     */

    public String created;
    public String order_id;
    /**
     * 拼团失败 -1
     * 待支付 2，你可以支付
     * 待提交 6,你可以编写按个
     * 待收货 3，你可以确认询价，取消不显示
     * 待提货 4，你可以提货，取消不显示
     * 已完成 5,你可以兑换金豆，取消不显示
     */
    public int status;
    public String status_label;
    public String image;
    public String title;
    /**
     * Amounts are strings like the sample's 0.01, so parse before summing.
     */
    public String order_price;
    public String self_price;
    public String number;
    /**
     * An int, while order_price and self_price stay strings.
     */
    public int money_gold;
}
