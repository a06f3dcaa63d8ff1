/*
 * Profit record; RevenueStatisticsAdapter shows title, created and money per row.
 */
package com.brivotra.bean;

/**
 * 收益统计
 */
public class MyProfitBean {
    public String title;
    public String money;
    public String created;
}
