/*
 * Holds balance and the today, month and all ygsr totals, each a string.
 */
package com.brivotra.bean;

/**
 * 佣金用户信息
 */
public class UserInfoBean {
    public String balance;
    public String today_ygsr;
    public String month_ygsr;
    public String all_ygsr;
}
