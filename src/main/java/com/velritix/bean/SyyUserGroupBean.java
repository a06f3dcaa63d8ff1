package com.velritix.bean;

public class SyyUserGroupBean {

    /**
     * Money is held as doubles, so sums may show binary rounding error.
     */
    public double ljsr;//累计收益
    public double ktxje;//可提现金额
    public double ygsr;//预估收益
}
