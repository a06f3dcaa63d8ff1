/*
 * One selectable product entry holding its id, face price, cost and charged amount, plus a local
 * selection flag.
 */
package com.obnevo.bean;

import java.io.Serializable;

public class PhonePayIndexListBean implements Serializable{
    public String id;                //产品ID
    public String price;             //面额价格
    public String title;             //标题
    public String money;             //成本价格
    public String order_price;       //用户购买实收金额
    public boolean isChecked = false;    //是否已选定
}
