/*
 * Serializable holder pairing a tip string with a list of product entries.
 */
package com.obnevo.bean;

import java.io.Serializable;
import java.util.List;

public class PhonePayIndexBean implements Serializable{
    public String tip;
    public List<PhonePayIndexListBean> list;
}
