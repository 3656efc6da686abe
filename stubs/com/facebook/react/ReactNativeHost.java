/** Stand-in for React Native's ReactNativeHost: makes the one ReactInstanceManager from its packages and start bundle. */
package com.facebook.react;

import android.app.Application;

import com.facebook.react.bridge.JSExceptionHandler;

import java.util.List;

import javax.annotation.Nullable;

public abstract class ReactNativeHost {
    private final Application mApplication;
    private @Nullable ReactInstanceManager mReactInstanceManager;

    protected ReactNativeHost(Application application) {
        mApplication = application;
    }

    public Application getApplication() {
        return mApplication;
    }

    public synchronized ReactInstanceManager getReactInstanceManager() {
        if (mReactInstanceManager == null) {
            mReactInstanceManager = new ReactInstanceManager(this);
        }
        return mReactInstanceManager;
    }

    public synchronized boolean hasInstance() {
        return mReactInstanceManager != null;
    }

    public abstract boolean getUseDeveloperSupport();

    protected abstract List<ReactPackage> getPackages();

    /**
     * This stub's manager never reads it; React Native's host passes it to the builder as the main
     * module path for the dev server.
     */
    protected String getJSMainModuleName() {
        return "index.android";
    }

    protected @Nullable String getBundleAssetName() {
        return "index.android.bundle";
    }

    protected @Nullable String getJSBundleFile() {
        return null;
    }

    protected @Nullable JSExceptionHandler getJSExceptionHandler() {
        return null;
    }
}
