/*
 * Wraps one image URL in an object holding nothing else.
 */
package com.velritix.bean;

/**
 * 图片
 */
public class ImageListBean {
    public String imageUrl;
}
