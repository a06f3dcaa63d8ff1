package com.bralevo.data.bean;

/**
 * A module of the mall grid: moduleselect says what a tap opens; ico is its icon.
 */
public class Module {
    public String moduleselect;
    public String name;
    public String url;
    public String ico;

    public String getName() {
        return name;
    }

    public String getUrl() {
        return url;
    }
}
