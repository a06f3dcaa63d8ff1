package com.brivotra.bean;

/**
 * 升级奖励
 */
public class UpreAwardBean {
    public String username;
    public String balance;
    public String created;
}
