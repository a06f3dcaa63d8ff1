/*
 * Item card with id, image, title, sales and self price; price strings must be parsed before
 * arithmetic.
 */
package com.velritix.bean;

public class PinGouItemsBean {
    public String id;
    public String image;
    public String title;
    public String sales;
    /**
     * 原价
     */
    public String price;
    /**
     * 拼购价
     */
    public String show_price;
    public String self_price;
    /**
     * 可以省的钱
     */
    public String blance;
}
