/*
 * Stores itself in a static field in onCreate, so getInstance returns null before the application
 * is created; DataUtil and WechatFileUtils reach a Context through it.
 */
package com.bravoza.lib.wechat.Base;

import android.app.Application;

/**
 * Application base that keeps the running application for code without a Context.
 */
public class MultiApplication extends Application {
    private static MultiApplication instance;

    public static MultiApplication getInstance() {
        return instance;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        instance = this;
    }
}
