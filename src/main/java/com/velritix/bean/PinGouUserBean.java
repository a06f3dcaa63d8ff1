/*
 * One participant record: create time, start value and account name.
 */
package com.velritix.bean;

public class PinGouUserBean {
    /**
     * createtime : 2019-08-15 17:15:26
     * start : 3
     */

    public String createtime;
    public String start;
    public String acctname;
}
