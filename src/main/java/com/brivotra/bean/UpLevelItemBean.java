/*
 * A Serializable upgrade-level option whose fields, price included, stay strings; isChecked is
 * false by default and holds selection state through its getter and setter.
 */
package com.brivotra.bean;

import java.io.Serializable;

/**
 * 升级级别数据
 */

public class UpLevelItemBean implements Serializable {
    public String id;
    public String agent_id;
    public String label;
    public String level;
    public String price;
    public String item_title;
    public String date_type;

    public boolean isChecked;

    public boolean isChecked() {
        return isChecked;
    }

    public void setChecked(boolean checked) {
        isChecked = checked;
    }
}
