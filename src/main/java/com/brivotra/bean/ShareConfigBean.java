/*
 * Response holding the invitation text in its single content field.
 */
package com.brivotra.bean;

/**
 * 邀请码
 */

public class ShareConfigBean {
    public String content;
}
