/*
 * Keeps the Application in a static field set in onCreate, which also passes it to ChannelUtils;
 * getInstance returns null before onCreate.
 */
package com.image.browser;

import android.app.Application;

import com.image.browser.utils.ChannelUtils;

public class MyApplication extends Application {

    private static MyApplication instance;

    public static MyApplication getInstance() {
        return instance;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        instance = this;
        ChannelUtils.setUmengApkAndChannel(this);
    }
}
