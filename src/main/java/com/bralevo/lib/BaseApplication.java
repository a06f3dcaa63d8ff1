package com.bralevo.lib;

import android.annotation.SuppressLint;
import android.app.Application;
import android.content.Context;

import com.bralevo.data.GlobalData;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;

/**
 * The app's Application: keeps the application context, creates the shared singletons and
 * initialises Universal Image Loader.
 */
public class BaseApplication extends Application {
    @SuppressLint("StaticFieldLeak")
    public static Context appContext;

    @Override
    public void onCreate() {
        super.onCreate();
        appContext = getApplicationContext();
        GlobalData.getInstance();
        ImageLoader.getInstance().init(ImageLoaderConfiguration.createDefault(this));
    }
}
