/*
 * Two integer user-level values and a double money-to-gold rate.
 */
package com.velritix.bean;

public class PinGouGetConfigBean {
    public int user_level_1;
    public int user_level_2;
    public double money_gold_rate;
}
