package com.bralevo.data.bean;

/**
 * A user-centre banner (need4/ucenterad): image, title and the page it opens.
 */
public class PersonalBannerBean {
    public String pic;
    public String title;
    public String url;
}
