package com.velritix.bean;

/**
 * 订单详情typeline4
 */
public class SyyOrderDetailBean {

    public String order_id;
    public String created;
    /**
     * Total and freight are strings here but doubles in SyyOrderListBean.
     */
    public String total_price;
    public String wl_price;
    public String good_name;
    /**
     * 数量
     */
    public String good_num;
    /**
     * 商品拼购价格
     */
    public String good_price;
    public String master_img;
    public String pay_type;// 支付方式 余额支付，微信支付，支付宝支付
    /**
     * A text code, not an int as in SyyOrderListBean; compare as strings.
     */
    public String status;// 状态 'noPay','waitCheck','noPrint'待核单,'waitSend','waitGo',
    // 'waitView','waitUpload','waitWrite','complete','cancel',
    /**
     * "status": "complate", // 订单状态code,complate代表已完成(如果为-1，则不需要关注物流信息)
     * "complate_time": "2018-05-16", // 订单完成时间，订单状态为complate才有这个字段
     */
    public String complate_time;
    /**
     * 1.京东, 2.邮政, 3.百世, 4.申通, 5.圆通, 6.中通, 7.韵达, 8.顺丰, 9.其他
     * "express": "圆通", // 快递公司（如果快递还未返回物流信息，则为空）
     * "express_num": "9000000", // 物流单号
     * "wl_price": "13.00", // 产品物流的费用
     * "service_tel": // 如有问题，可以拨打店主手机号 用接口获取
     */
    public String express;
    public String service_tel;

    /**
     * Reuses AddressBean, whose add field is one space-separated line.
     */
    public AddressBean address;

}
