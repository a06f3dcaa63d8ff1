/*
 * Button entry with an image, a class id and a label.
 */
package com.velritix.bean;

public class PinGouBtnsBean {

    public String image;
    public String class_id;
    public String label;
}
