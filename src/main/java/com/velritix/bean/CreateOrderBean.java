/*
 * Holds a single order id string and nothing else.
 */
package com.velritix.bean;

public class CreateOrderBean {
    public String order_id;
}
