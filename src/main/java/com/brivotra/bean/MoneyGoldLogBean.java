/*
 * One balance log row; its title, time and both amounts are kept as unparsed strings.
 */
package com.brivotra.bean;

/**
 * 金币虫豆流水
 */

public class MoneyGoldLogBean {
    public String title;
    public String created;
    public String opt_money;
    public String order_money;
}
