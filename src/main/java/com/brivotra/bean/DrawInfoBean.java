/*
 * Data holder with a single string field, min_cash, accessed directly.
 */
package com.brivotra.bean;

/**
 * 提现信息
 */
public class DrawInfoBean {
    public String min_cash;
}
