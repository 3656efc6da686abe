/** Stand-in for React Native's ReactRootView: no JavaScript runs; once the context exists it shows one TextView with the module name. */
package com.facebook.react;

import android.content.Context;
import android.os.Bundle;
import android.util.AttributeSet;
import android.util.Log;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.facebook.react.bridge.ReactContext;

import javax.annotation.Nullable;

public class ReactRootView extends FrameLayout {
    private static final String TAG = "ReactRootView";

    public interface ReactRootViewEventListener {
        void onAttachedToReactInstance(ReactRootView rootView);
    }

    private @Nullable ReactInstanceManager mReactInstanceManager;
    private @Nullable String mJSModuleName;
    private @Nullable Bundle mAppProperties;
    private @Nullable ReactRootViewEventListener mRootViewEventListener;
    private @Nullable TextView mAppView;

    public ReactRootView(Context context) {
        super(context);
    }

    public ReactRootView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ReactRootView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public void startReactApplication(ReactInstanceManager reactInstanceManager, String moduleName) {
        startReactApplication(reactInstanceManager, moduleName, null);
    }

    public void startReactApplication(ReactInstanceManager reactInstanceManager, String moduleName, @Nullable Bundle initialProperties) {
        startReactApplication(reactInstanceManager, moduleName, initialProperties, null);
    }

    /**
     * Unlike React Native, which asserts that the view is not yet attached to a manager, a second
     * call here just replaces the earlier manager and module name.
     */
    public void startReactApplication(final ReactInstanceManager reactInstanceManager, String moduleName, @Nullable Bundle initialProperties, @Nullable String initialUITemplate) {
        mReactInstanceManager = reactInstanceManager;
        mJSModuleName = moduleName;
        mAppProperties = initialProperties;
        if (reactInstanceManager.getCurrentReactContext() != null) {
            showApp();
            return;
        }
        reactInstanceManager.addReactInstanceEventListener(new ReactInstanceManager.ReactInstanceEventListener() {
            @Override
            public void onReactContextInitialized(ReactContext context) {
                reactInstanceManager.removeReactInstanceEventListener(this);
                if (mReactInstanceManager == reactInstanceManager) {
                    showApp();
                }
            }
        });
        if (!reactInstanceManager.hasStartedCreatingInitialContext()) {
            reactInstanceManager.createReactContextInBackground();
        }
    }

    private void showApp() {
        if (mJSModuleName == null) {
            return;
        }
        if (mAppView != null) {
            removeView(mAppView);
        }
        mAppView = new TextView(getContext());
        mAppView.setText(mJSModuleName);
        addView(mAppView);
        if (mRootViewEventListener != null) {
            mRootViewEventListener.onAttachedToReactInstance(this);
        }
    }

    /**
     * Keeps the manager reference and only drops the shown module; React Native detaches the view
     * from the manager and clears the reference.
     */
    public void unmountReactApplication() {
        if (mAppView != null) {
            removeView(mAppView);
            mAppView = null;
        }
        mJSModuleName = null;
    }

    public void setEventListener(ReactRootViewEventListener eventListener) {
        mRootViewEventListener = eventListener;
    }

    public void handleException(Throwable t) {
        Log.e(TAG, "Exception in root view", t);
    }
}
