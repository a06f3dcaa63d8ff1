/*
 * A province, city or district from the server. isChecked is local selection state and starts
 * false.
 */
package com.velritix.bean;

/**
 * 省市区
 */
public class GetAreaBean {
    public String area_id;
    public String name;

    private boolean isChecked;

    public boolean isChecked() {
        return isChecked;
    }

    public void setChecked(boolean checked) {
        isChecked = checked;
    }
}
