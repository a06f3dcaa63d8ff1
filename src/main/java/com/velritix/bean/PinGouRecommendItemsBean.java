/*
 * Recommended item card: id, image, title, sales and four money-related strings including
 * deduction.
 */
package com.velritix.bean;

public class PinGouRecommendItemsBean {
    public String id;
    public String image;
    public String title;
    public String sales;
    public String price;
    public String old_price;
    public String commission_price;
    public String deduction;
}
