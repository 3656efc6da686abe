/** Stand-in for React Native's ReactContextBaseJavaModule: a native module that keeps its ReactApplicationContext. */
package com.facebook.react.bridge;

import android.app.Activity;

import javax.annotation.Nullable;

/**
 * Keeps the context it was built with, and getCurrentActivity asks that context for its current
 * activity.
 */
public abstract class ReactContextBaseJavaModule implements NativeModule {
    private final ReactApplicationContext mReactApplicationContext;

    public ReactContextBaseJavaModule(ReactApplicationContext reactContext) {
        mReactApplicationContext = reactContext;
    }

    protected final ReactApplicationContext getReactApplicationContext() {
        return mReactApplicationContext;
    }

    protected @Nullable final Activity getCurrentActivity() {
        return mReactApplicationContext.getCurrentActivity();
    }
}
