/*
 * Bean of the WeChat pay settings; payconfig stays null until assigned.
 */
package com.bralevo.data.bean;

/**
 * The WeChat pay settings (need/getwechatconfig).
 */
public class WXConfig {
    public PayConfig payconfig;

    public static class PayConfig {
        public String wxappid;
        public String wxmchid;
        public String wxkey;
    }
}
