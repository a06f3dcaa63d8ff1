/*
 * Full detail of one group-buy order: order ids and time, product and price strings, shipping
 * address, participant list and two int status fields.
 */
package com.velritix.bean;

import java.util.List;

/**
 * 订单详情
 */
public class PinGouOrderDetailBean {
    public String number;
    public String order_price;
    public String created;
    /**
     * 订单ID
     */
    public String order_id;
    /**
     * 待付款 2  已取消 -1
     */
    public int order_status;
    public int pay_type;
    public AddressInfoBean address_info;
    public String image;
    public String title;
    public String price;
    public String stars;
    public String jd_qrsh;// 京东确认收获
    public String tihuo_msg;// 提货操作文案
    public String duihuan_msg;//兑换操作文案
    public String can;
    public String status_label;// 订单状态文字文案显示
    public String pingou_num;//拼购价格
    public String ship_price;// 邮费价格
    public String product_price;// 未拼购前价格
    public String product_pingou_num;
    public String actual_price;// 总计
    /**
     * Each participant holds createtime, start and acctname strings.
     */
    public List<PinGouUserBean> pingou_user;
    /**
     * A second int status field alongside order_status; the two are kept separately.
     */
    public int status;
}
