package com.bralevo.data.bean;

import java.util.ArrayList;
import java.util.List;

/**
 * The user's login data (need6/UserLogin, apisc/loginStep1, need6/userwxlogin), cached whole by UserDataCache:
 * account state, the app's settings and the mall's modules, banners, products and account modules.
 */
public class UserLoginBean {
    public String username;
    public String head_portrait;
    public String level;
    public String level_exptime;
    public String is_alert;
    public String alert_msg;
    public String balance;
    public String point;
    public String money_gold;
    public String total_money_gold;
    public String platform;
    public String expdate;
    public App app = new App();
    public List<Module> module = new ArrayList<>();
    public List<Banner> banner = new ArrayList<>();
    public List<Productrec> productrec = new ArrayList<>();
    public List<Acctmodule> acctmodule = new ArrayList<>();

    public App getApp() {
        return app;
    }

    public List<Module> getModule() {
        return module;
    }

    /** The app's settings: name, bulletin, pay and shop pages, hot line, share text. */
    public static class App {
        public String appname;
        public String bulletin;
        public String client_pay_url;
        public String client_shop_url;
        public String hotcall;
        public String recommend_msg;

        public String getHotcall() {
            return hotcall;
        }

        public String getRecommend_msg() {
            return recommend_msg;
        }
    }
}
