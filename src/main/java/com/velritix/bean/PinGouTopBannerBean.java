/*
 * Banner entry with id, image, type code and url target.
 */
package com.velritix.bean;

public class PinGouTopBannerBean {
    public String id;
    public String image;
    /**
     * 1外链 2商品
     */
    public String type;

    public String url;
}
