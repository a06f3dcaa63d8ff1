package com.taokeshop.bean;

import java.util.List;

/**
 * A page of taoke commodities (api/items).
 */
public class ItemsBean {
    public List<ItemBean> item;

    public List<ItemBean> getItem() {
        return item;
    }
}
