package com.bralevo.data.bean;

/**
 * A discount-shop top button: image, label and what a tap does.
 */
public class TopBtnBean {
    public String btn_img;
    public String btn_label;
    public String click_class;
    public String click_param;

    public String getBtn_img() {
        return btn_img;
    }

    public String getBtn_label() {
        return btn_label;
    }

    public String getClick_class() {
        return click_class;
    }

    public String getClick_param() {
        return click_param;
    }
}
