package com.taokeshop.bean;

/**
 * The second API's answer to api/getconfig: the token its later requests carry, and the bulletin.
 */
public class LoginBean {
    public String token;
    public AppConfig app_config;

    public String getToken() {
        return token;
    }

    public AppConfig getApp_config() {
        return app_config;
    }

    public static class AppConfig {
        public String led;

        public String getLed() {
            return led;
        }
    }
}
