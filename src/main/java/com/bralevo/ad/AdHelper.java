package com.bralevo.ad;

import android.app.Activity;

/**
 * Stand-in for the ad SDK: no ad SDK is part of the app, so no ad is shown.
 */
public class AdHelper {
    public static void showAd(Activity activity) {
    }
}
