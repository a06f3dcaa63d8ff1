package com.bralevo.lib.util;

import android.util.DisplayMetrics;

import com.bralevo.lib.BaseApplication;

/**
 * Display size and dp conversion from the display metrics.
 */
public class ScreenUtility {
    private static ScreenUtility instance;

    public static synchronized ScreenUtility getInstance() {
        if (instance == null) instance = new ScreenUtility();
        return instance;
    }

    private DisplayMetrics metrics() {
        return BaseApplication.appContext.getResources().getDisplayMetrics();
    }

    public int dip2px(int dp) {
        return (int) (dp * metrics().density + 0.5f);
    }

    public int getScreenWidth() {
        return metrics().widthPixels;
    }

    public int getScreenHeight() {
        return metrics().heightPixels;
    }
}
