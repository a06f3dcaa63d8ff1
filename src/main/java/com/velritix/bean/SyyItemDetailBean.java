/*
 * Product detail: id, title, price and label strings, detail text, image list, open group list and
 * a double freight price.
 */
package com.velritix.bean;

import java.util.List;

/**是亚訊通 商品详情
 */
public class SyyItemDetailBean {

    public int id;

    public String title;
    public String old_price;
    public String group_price;//拼团
    public String sale_str;
    public String bonus_str;

    public String detail;
    public List<PicsBean> pics;
    public List<GroupListBean> group_list ;

    /**
     * 运费价格
     */
    public double freight_price;
}
