/*
 * User centre data: a level string plus integer integral and reward count.
 */
package com.velritix.bean;

/**
 * 拼购个人中心
 */

public class PinGouUserInfoBean {

    public String level;
    public int integral;
    public int reward_number;
}
