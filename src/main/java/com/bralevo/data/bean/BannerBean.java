package com.bralevo.data.bean;

/**
 * A discount-shop banner (pic) or main banner (img), with what a tap does (click_class, click_param).
 */
public class BannerBean {
    public String pic;
    public String img;
    public String click_class;
    public String click_param;
    public String label;

    public String getPic() {
        return pic;
    }

    public String getClick_class() {
        return click_class;
    }

    public String getClick_param() {
        return click_param;
    }

    public String getLabel() {
        return label;
    }
}
