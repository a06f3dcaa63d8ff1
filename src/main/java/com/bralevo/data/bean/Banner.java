package com.bralevo.data.bean;

/**
 * A mall banner: image and the page it opens.
 */
public class Banner {
    public String ico;
    public String url;
}
