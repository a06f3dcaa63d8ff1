/*
 * Record whose five public fields, including balance and return_balance, are strings.
 */
package com.brivotra.bean;

/**
 * 订单明细
 */
public class GetListDetailBean {
    public String title;
    public String balance;
    public String return_balance;
    public String created;
    public String img;
}
