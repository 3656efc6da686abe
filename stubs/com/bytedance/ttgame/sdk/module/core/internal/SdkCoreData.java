/** Stand-in for the host game SDK's core data: holds the app context and the SDK config that the host hands in. */
package com.bytedance.ttgame.sdk.module.core.internal;

import android.content.Context;

import com.bytedance.ttgame.core.SdkConfig;

public class SdkCoreData {
    private static final SdkCoreData INSTANCE = new SdkCoreData();

    public static Context appContext;

    private volatile SdkConfig mConfig;

    private SdkCoreData() {
    }

    public static SdkCoreData getInstance() {
        return INSTANCE;
    }

    public SdkConfig getConfig() {
        return mConfig;
    }

    public void setConfig(SdkConfig config) {
        mConfig = config;
    }

    public Context getAppContext() {
        return appContext;
    }
}
