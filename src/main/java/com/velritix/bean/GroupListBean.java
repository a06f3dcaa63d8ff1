/*
 * Open group entry: username, logo, time left, missing headcount, group id.
 */
package com.velritix.bean;

/**
 * 正在拼团的人列表
 */
public class GroupListBean {
    public String username;
    public String logo;
    public int close_time;// 拼团剩余时间
    public int diff_num;// 拼团差几个人
    public int group_id;
}
