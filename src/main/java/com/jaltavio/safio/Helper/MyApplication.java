package com.jaltavio.safio.Helper;

import android.app.Application;
import android.util.DisplayMetrics;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;

/**
 * The app's Application: activity start/stop counters (BaseActivity tells foreground from
 * background with them), the display metrics and the shared image loader.
 */
public class MyApplication extends Application {
    public static int started;
    public static int stopped;
    public static DisplayMetrics metrics;
    public static ImageLoader imageLoader;

    @Override
    public void onCreate() {
        super.onCreate();
        started = 0;
        stopped = 0;
        metrics = getResources().getDisplayMetrics();
        imageLoader = ImageLoader.getInstance();
        imageLoader.init(ImageLoaderConfiguration.createDefault(this));
    }
}
