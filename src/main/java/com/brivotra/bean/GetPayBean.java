/*
 * Recharge amount; isChecked starts false and marks the amount the recharge screen has selected.
 */
package com.brivotra.bean;

/**
 * 充值金额
 */
public class GetPayBean {
    public String money;
    public String balanceto;

    private boolean isChecked;

    public boolean isChecked() {
        return isChecked;
    }

    public void setChecked(boolean checked) {
        isChecked = checked;
    }
}
