/*
 * Keeps login state behind one lazily built instance bound to the application context. Account,
 * password, level and the login JSON live in the "user_data" preferences, while the parsed login
 * bean is cached in memory and rebuilt from that JSON on first read. refreshData posts the stored
 * credentials again and, on success, writes the answer back before broadcasting; clearAll resets
 * preferences and memory alike.
 */
package com.bralevo.data.cache;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;

import com.alibaba.fastjson.JSON;
import com.bralevo.data.bean.BusinessLoginInfo;
import com.bralevo.data.bean.UserLoginBean;
import com.bralevo.data.bean.WXConfig;
import com.bralevo.lib.BaseApplication;
import com.bralevo.lib.http.HttpCallBackListener;
import com.bralevo.lib.http.HttpRequest;
import com.bralevo.lib.http.HttpResult;

import java.util.HashMap;
import java.util.Map;

/**
 * Login state. Account, password, level and the login answer (as JSON) are kept across restarts
 * in SharedPreferences; the WeChat pay config and the merchant login only while the app runs.
 */
public class UserDataCache {
    private static UserDataCache single;
    private final Context context;
    private final SharedPreferences prefs;
    private UserLoginBean userInfo;
    private WXConfig wxConfig;
    private String mzAccount;
    private String mzPassword;
    private BusinessLoginInfo businessLoginInfo = new BusinessLoginInfo();

    private UserDataCache(Context context) {
        this.context = context;
        prefs = context.getSharedPreferences("user_data", Context.MODE_PRIVATE);
    }

    public static synchronized UserDataCache getSingle() {
        // Builds a new instance whenever BaseApplication.appContext is not the context the current
        // one was built with; the old in-memory fields (bean, WeChat config, merchant data) are
        // lost then, while preference values remain.
        if (single == null || single.context != BaseApplication.appContext) {
            single = new UserDataCache(BaseApplication.appContext);
        }
        return single;
    }

    public String getAccount() {
        // Null when no account was stored or after clearAll; HttpUtils.post then leaves out the
        // username field.
        return prefs.getString("account", null);
    }

    public void setAccount(String account) {
        prefs.edit().putString("account", account).apply();
    }

    public String getPassword() {
        return prefs.getString("password", null);
    }

    public void setPassword(String password) {
        prefs.edit().putString("password", password).apply();
    }

    public String getLevel() {
        return prefs.getString("level", null);
    }

    public void setLevel(String level) {
        prefs.edit().putString("level", level).apply();
    }

    /** The login answer; an empty bean before the first login. */
    public UserLoginBean getUserInfo() {
        // Parses the stored JSON only once; later calls return the same object, so changes to it
        // reach every caller until setUserInfo or clearAll replaces it.
        if (userInfo == null) {
            String json = prefs.getString("user_info", null);
            userInfo = json == null ? new UserLoginBean() : JSON.parseObject(json, UserLoginBean.class);
        }
        return userInfo;
    }

    public void setUserInfo(UserLoginBean bean, String json) {
        // The bean serves this run and the JSON is what getUserInfo parses after a restart, so
        // both must describe the same answer.
        userInfo = bean;
        prefs.edit().putString("user_info", json).apply();
    }

    /**
     * Logs in again with the kept account and password (as LoginActivity.doLogin does), keeps the
     * new answer and sends the "update_login_data" broadcast.
     */
    public void refreshData(final Context ctx) {
        Map<String, String> map = new HashMap<>();
        map.put("username", getAccount());
        map.put("password", getPassword());
        map.put("mode", "0");
        HttpRequest.getSingle().post("apisc/loginStep1", map, UserLoginBean.class, new HttpCallBackListener<UserLoginBean>() {
            @Override
            public void onBack(HttpResult<UserLoginBean> result) {
                // Any other result, failures included, is ignored: nothing is stored and no
                // broadcast is sent.
                if (result.errcode == 0 && result.data != null) {
                    setUserInfo(result.data, result.text);
                    setLevel(result.data.level);
                    // Sent after both writes, so receivers reading getUserInfo or getLevel see the
                    // new values.
                    ctx.sendBroadcast(new Intent("update_login_data"));
                }
            }
        });
    }

    public void clearAll() {
        // Removes every key in the user_data preferences; businessLoginInfo goes back to an empty
        // bean rather than null.
        prefs.edit().clear().apply();
        userInfo = null;
        wxConfig = null;
        mzAccount = null;
        mzPassword = null;
        businessLoginInfo = new BusinessLoginInfo();
    }

    public WXConfig getWXConfig() {
        return wxConfig;
    }

    public void setWXConfig(WXConfig wxConfig) {
        this.wxConfig = wxConfig;
    }

    public String getMzAccount() {
        return mzAccount;
    }

    public void setMzAccount(String mzAccount) {
        this.mzAccount = mzAccount;
    }

    public String getMzPassword() {
        return mzPassword;
    }

    public void setMzPassword(String mzPassword) {
        this.mzPassword = mzPassword;
    }

    public BusinessLoginInfo getBusinessLoginInfo() {
        return businessLoginInfo;
    }

    public void setBusinessLoginInfo(BusinessLoginInfo businessLoginInfo) {
        this.businessLoginInfo = businessLoginInfo;
    }
}
