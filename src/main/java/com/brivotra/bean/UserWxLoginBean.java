/*
 * open_id is readable directly or through getOpen_id.
 */
package com.brivotra.bean;

/**
 * 微信未绑定手机时返回的 open_id
 */
public class UserWxLoginBean {
    public String open_id;

    public String getOpen_id() {
        return open_id;
    }
}
