package com.bralevo.data.bean;

/**
 * A recommended product of the mall (pingou/product and the login data).
 */
public class Productrec {
    public String id;
    public String product_thumb;
    public String name;
    public String dec;
    public String max_price;
    public String call_price;
    public String self_price;
    public String market_value;
    public String distance;
}
