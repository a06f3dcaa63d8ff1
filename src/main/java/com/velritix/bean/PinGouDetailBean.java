/*
 * Serializable detail of one group-buy product; every price, flag and time is a string, so callers
 * must parse before comparing or summing.
 */
package com.velritix.bean;

import java.io.Serializable;
import java.util.List;

/**
 * 拼购
 */
public class PinGouDetailBean implements Serializable{
    public String id;
    public String title;
    public String price;// 原价
    public String show_price;//拼购价
    public String image;
    public String pgxy;
    public List<String> banner_image;// 详情banner条可滚动的图片
    public String detail_url;// 详情页面HTML页面
    public String sales;
    /**
     * Values are the strings 1 or 2, not integers.
     */
    public String is_limit_time;//是否限时抢购，1 ：下面需要显示抢购时间 2 ：不显示抢购时间
    public String time_end;
    /**
     * 可以省的钱
     */
    public String blance;
    public String ship_price;
}
