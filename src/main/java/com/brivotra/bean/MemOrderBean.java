/*
 * Commission record with username, balance and created as plain strings.
 */
package com.brivotra.bean;

/**
 * 会员订单（佣金记录）
 */
public class MemOrderBean {
    public String username;
    public String balance;
    public String created;
}
