/** Stand-in for React Native's ReactContext: holds the CatalystInstance, its native modules and the current activity. */
package com.facebook.react.bridge;

import android.app.Activity;
import android.content.Context;
import android.content.ContextWrapper;

import javax.annotation.Nullable;

public class ReactContext extends ContextWrapper {
    private @Nullable CatalystInstance mCatalystInstance;
    private @Nullable Activity mCurrentActivity;

    public ReactContext(Context base) {
        super(base);
    }

    public void initializeWithInstance(CatalystInstance catalystInstance) {
        mCatalystInstance = catalystInstance;
    }

    public CatalystInstance getCatalystInstance() {
        return mCatalystInstance;
    }

    public @Nullable Activity getCurrentActivity() {
        return mCurrentActivity;
    }

    /**
     * Before initializeWithInstance this throws NullPointerException in this stub, where React
     * Native throws IllegalStateException.
     */
    public <T extends NativeModule> T getNativeModule(Class<T> nativeModuleInterface) {
        return mCatalystInstance.getNativeModule(nativeModuleInterface);
    }

    public void onHostResume(@Nullable Activity activity) {
        mCurrentActivity = activity;
    }

    public void onHostDestroy() {
        mCurrentActivity = null;
    }
}
