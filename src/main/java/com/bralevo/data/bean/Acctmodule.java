package com.bralevo.data.bean;

/**
 * An account module slot of the mall; type "1" to "5" says what a tap opens.
 */
public class Acctmodule {
    public String type;
    public String title;
    public String img;
    public String keywords;
}
