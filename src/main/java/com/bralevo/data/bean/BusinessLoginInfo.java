package com.bralevo.data.bean;

/**
 * The merchant's data from the merchant login; category "1" is a full merchant.
 */
public class BusinessLoginInfo {
    public String balance;
    public String category;
}
