/*
 * ReactActivityDelegate whose getMainComponentName and getLaunchOptions return its own fields. The
 * constructor and the setters fill those fields, and a setter changes only what later calls to the
 * getters return. The React host is looked up from RnHostManager each time it is asked for.
 */
package com.facebook.zentarex;

import android.app.Activity;
import android.os.Bundle;

import com.facebook.react.ReactActivityDelegate;
import com.facebook.react.ReactNativeHost;

import app.optional.rn.RnHostManager;

import javax.annotation.Nullable;

/**
 * Delegate whose component name and launch options can be set after construction, on the shared
 * host of RnHostManager. The lifecycle overrides only call super, so that AsyncReactActivity in
 * this package can reach them.
 */
public class CustomReactActivityDelegate extends ReactActivityDelegate {
    private String mMainComponentName;
    /**
     * Null until setLaunchOptions is called, so getLaunchOptions returns null by default.
     */
    private Bundle mLaunchOptions;

    public CustomReactActivityDelegate(Activity activity, @Nullable String mainComponentName) {
        super(activity, mainComponentName);
        // The superclass is given the same name, but getMainComponentName reads only this field.
        mMainComponentName = mainComponentName;
    }

    public void setMainComponentName(String mainComponentName) {
        mMainComponentName = mainComponentName;
    }

    public void setLaunchOptions(Bundle launchOptions) {
        mLaunchOptions = launchOptions;
    }

    @Nullable
    @Override
    public String getMainComponentName() {
        return mMainComponentName;
    }

    @Nullable
    @Override
    protected Bundle getLaunchOptions() {
        return mLaunchOptions;
    }

    @Override
    protected ReactNativeHost getReactNativeHost() {
        // Looked up again on every call, so it returns whichever host RnHostManager holds at that
        // moment.
        return RnHostManager.getHost();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    @Override
    protected void loadApp(String appKey) {
        super.loadApp(appKey);
    }
}
