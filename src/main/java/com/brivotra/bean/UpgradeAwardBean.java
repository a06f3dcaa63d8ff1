/*
 * Award record with username, balance and created, all strings.
 */
package com.brivotra.bean;

/**
 * 升级奖励
 */
public class UpgradeAwardBean {
    public String username;
    public String balance;
    public String created;
}
