/*
 * Plain bean of the discount-shop home answer: public fields hold banners, the bulletin text, top
 * buttons and two goods lists.
 */
package com.bralevo.data.bean;

import com.taokeshop.bean.ItemBean;

import java.util.List;

/**
 * The discount-shop home (getmain): banners, bulletin, top buttons, main banners and the goods lists.
 */
public class GetMainBean {
    public List<BannerBean> banner;
    public String led;
    public List<TopBtnBean> top_btn;
    /**
     * main_banner has no getter, unlike the other fields, so callers read the field directly.
     */
    public List<BannerBean> main_banner;
    public List<ItemBean> items;
    public List<ItemBean> recommend_items;

    public List<BannerBean> getBanner() {
        return banner;
    }

    public String getLed() {
        return led;
    }

    public List<TopBtnBean> getTop_btn() {
        return top_btn;
    }

    public List<ItemBean> getItems() {
        return items;
    }

    public List<ItemBean> getRecommend_items() {
        return recommend_items;
    }
}
