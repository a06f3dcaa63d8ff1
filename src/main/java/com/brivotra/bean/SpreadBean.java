/*
 * Holds share_qrurl and share_url as plain strings.
 */
package com.brivotra.bean;

/**
 * 推广二维码和链接
 */
public class SpreadBean {
    public String share_qrurl;
    public String share_url;
}
