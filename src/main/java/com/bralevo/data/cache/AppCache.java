package com.bralevo.data.cache;

import com.bralevo.data.bean.VersionInfo;

/**
 * The latest client-version answer (JSON and bean), while the app runs.
 */
public class AppCache {
    private static final AppCache SINGLE = new AppCache();
    private String versionJson;
    private VersionInfo versionInfo;

    public static AppCache getSingle() {
        return SINGLE;
    }

    public void setVersionInfo(String json, VersionInfo info) {
        versionJson = json;
        versionInfo = info;
    }
}
