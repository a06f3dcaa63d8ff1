/*
 * Holds one commodity as parsed from the api/items answer, with public fields and matching
 * getters. Every value, prices and sales included, is a String. So CommodityDetailsActivity
 * compares item_id as text and prints prices as given, with no number parsing or formatting.
 */
package com.taokeshop.bean;

/**
 * A taoke commodity (getmain goods lists, api/items).
 */
public class ItemBean {
    public String item_id;
    public String master_image;
    public String title;
    public String item_type;
    public String old_price;
    public String sales;
    public String self_price;
    public String coupon_price;
    public String recommend_msg;

    public String getItem_id() {
        return item_id;
    }

    public String getMaster_image() {
        return master_image;
    }

    public String getTitle() {
        return title;
    }

    public String getItem_type() {
        return item_type;
    }

    public String getOld_price() {
        return old_price;
    }

    public String getSales() {
        return sales;
    }

    public String getSelf_price() {
        return self_price;
    }

    public String getCoupon_price() {
        return coupon_price;
    }

    public String getRecommend_msg() {
        return recommend_msg;
    }
}
