/*
 * Wraps a single png string, one entry of an image list.
 */
package com.velritix.bean;

public class PicsBean {
    /**
     * "pics":{"png":""}
     */

    public String png;
}
