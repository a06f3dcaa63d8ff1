/*
 * Product list entry: id, title, sale and bonus labels, image, two prices.
 */
package com.velritix.bean;

/**
 * 是亚訊通 商品
 */
public class SyyItemsBean {

    public String id;
    public String title;
    public String sale_str;
    public String bonus_str;
    public String master_img;
    public String old_price;
    public String group_price;
}
