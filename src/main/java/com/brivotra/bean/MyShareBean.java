/*
 * Both counts are strings; share_list holds one entry per shared user.
 */
package com.brivotra.bean;

import java.util.List;

/**
 * 我的分享
 */
public class MyShareBean {
    public String share_one_count;
    public String share_two_count;
    public List<MyShareItemBean> share_list;
}
