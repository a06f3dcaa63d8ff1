/*
 * Holds one tab's title; TabLayoutAdapter returns it as the page title.
 */
package com.brivotra.bean;

/**
 * 标签标题
 */
public class TabLayoutTitleBean {
    public String title;
}
