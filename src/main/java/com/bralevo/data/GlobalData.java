/*
 * Holds one lazily created GlobalData whose public fields take the device, app-info and screen
 * singletons at the moment it is built.
 */
package com.bralevo.data;

import com.bralevo.lib.util.AppInfoUtil;
import com.bralevo.lib.util.DeviceUtil;
import com.bralevo.lib.util.ScreenUtility;

/**
 * One access point for the device, app and screen singletons.
 */
public class GlobalData {
    private static GlobalData instance;

    public DeviceUtil deviceData = DeviceUtil.getInstance();
    public AppInfoUtil appInfoUtil = AppInfoUtil.getInstance();
    public ScreenUtility screenData = ScreenUtility.getInstance();

    /**
     * Synchronized, so concurrent first calls still create only one instance.
     */
    public static synchronized GlobalData getInstance() {
        if (instance == null) instance = new GlobalData();
        return instance;
    }
}
