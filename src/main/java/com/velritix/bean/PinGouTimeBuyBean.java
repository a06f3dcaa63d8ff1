/*
 * Time-limited item with id, title, two prices, image and sales.
 */
package com.velritix.bean;

public class PinGouTimeBuyBean {
    public String id;
    public String title;
    public String price;
    public String old_price;
    public String image;
    public String sales;
}
