package com.dalmetec.bean;

/**
 * A recommendation (need5/Optimization): name, image and the page it opens.
 */
public class OptimizationBean {
    public String name;
    public String master_url;
    public String master_image;
}
