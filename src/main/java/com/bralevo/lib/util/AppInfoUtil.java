package com.bralevo.lib.util;

import android.content.pm.PackageManager;

import com.bralevo.R;
import com.bralevo.lib.BaseApplication;

/**
 * The app's identity: ids and keys from the string resources, version from the PackageManager.
 */
public class AppInfoUtil {
    private static final AppInfoUtil INSTANCE = new AppInfoUtil();

    public static AppInfoUtil getInstance() {
        return INSTANCE;
    }

    public int getVersionCode() {
        try {
            return BaseApplication.appContext.getPackageManager().getPackageInfo(BaseApplication.appContext.getPackageName(), 0).versionCode;
        } catch (PackageManager.NameNotFoundException e) {
            return 0;
        }
    }

    public String getPackageName() {
        return BaseApplication.appContext.getPackageName();
    }

    public String getPackageId() {
        return "2";
    }

    public String getAppKey() {
        return BaseApplication.appContext.getString(R.string.app_key);
    }

    public String getAppId() {
        return BaseApplication.appContext.getString(R.string.appid);
    }

    public String getMain_manager_key() {
        return BaseApplication.appContext.getString(R.string.main_manager_key);
    }

    public String getHostUrl() {
        return BaseApplication.appContext.getString(R.string.host_url);
    }
}
