/*
 * Collects two item lists, a button list, three banner lists of one type, an end time and a buy
 * count string.
 */
package com.velritix.bean;

import java.util.List;

public class PinGouIndexBean {
    public List<PinGouItemsBean> timebuy;// 限时拼购
    public List<PinGouBtnsBean> btns;
    public List<PinGouTopBannerBean> top_banner;
    public String timeend;

    public List<PinGouTopBannerBean> mid_banner;
    public List<PinGouTopBannerBean> bottom_banner;
    public List<PinGouItemsBean> recommend_items;
    public String all_buy_number;

}
