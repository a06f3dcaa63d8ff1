/*
 * Response carrying the extraction code as a single share_code string.
 */
package com.brivotra.bean;

/**
 * 提取码返回参数
 */

public class ShareCodeBean {
    public String share_code;
}
