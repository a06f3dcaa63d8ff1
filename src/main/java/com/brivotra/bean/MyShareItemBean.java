/*
 * One shared user: username and created, both strings.
 */
package com.brivotra.bean;

/**
 * 分享的用户
 */
public class MyShareItemBean {
    public String username;
    public String created;
}
