/*
 * Feedback list response: the entries in list plus a total count.
 */
package com.brivotra.bean;

import java.util.List;

public class FeedBackListBean {
    public List<FeedListBean> list;
    public int total;
}
