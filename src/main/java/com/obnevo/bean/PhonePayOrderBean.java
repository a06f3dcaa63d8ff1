/*
 * Serializable order record holding order, user, agent and admin ids with status, creation time,
 * title, message, prices and tip as strings.
 */
package com.obnevo.bean;

import java.io.Serializable;

public class PhonePayOrderBean implements Serializable{
    public String id;           //订单ID
    public String order_number;    //订单号
    public String user_id;      //用户ID
    public String agent_id;       //代理ID
    public String admin_id;
    public String status;
    public String created;
    public String title;
    public String msg;
    public String price;
    public String rec_price;
    public String tip;
}
