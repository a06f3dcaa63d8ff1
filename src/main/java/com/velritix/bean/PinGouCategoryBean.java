/*
 * Category entry with a numeric id, an image and a name.
 */
package com.velritix.bean;

public class PinGouCategoryBean {
    public int id;
    public String image;
    public String name;
}
