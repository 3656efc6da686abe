/** Stand-in for React Native's ReactActivityDelegate: hands an activity's lifecycle, keys and permissions to the host's manager. */
package com.facebook.react;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;

import com.facebook.react.modules.core.DefaultHardwareBackBtnHandler;
import com.facebook.react.modules.core.PermissionListener;

import javax.annotation.Nullable;

public class ReactActivityDelegate {
    private final Activity mActivity;
    private final @Nullable String mMainComponentName;
    private @Nullable ReactRootView mReactRootView;
    private @Nullable PermissionListener mPermissionListener;

    public ReactActivityDelegate(Activity activity, @Nullable String mainComponentName) {
        mActivity = activity;
        mMainComponentName = mainComponentName;
    }

    protected @Nullable Bundle getLaunchOptions() {
        return null;
    }

    protected ReactRootView createRootView() {
        return new ReactRootView(mActivity);
    }

    /** Every subclass in the project overrides this; there is no application-wide host here. */
    protected ReactNativeHost getReactNativeHost() {
        return null;
    }

    public @Nullable String getMainComponentName() {
        return mMainComponentName;
    }

    protected void onCreate(Bundle savedInstanceState) {
        String mainComponentName = getMainComponentName();
        if (mainComponentName != null) {
            loadApp(mainComponentName);
        }
    }

    /**
     * Unlike React Native's delegate, which throws IllegalStateException when a root view is
     * already running, this stub replaces the root view without a check.
     */
    protected void loadApp(String appKey) {
        mReactRootView = createRootView();
        mReactRootView.startReactApplication(getReactNativeHost().getReactInstanceManager(), appKey, getLaunchOptions());
        mActivity.setContentView(mReactRootView);
    }

    protected void onPause() {
        if (getReactNativeHost().hasInstance()) {
            getReactNativeHost().getReactInstanceManager().onHostPause(mActivity);
        }
    }

    protected void onResume() {
        if (getReactNativeHost().hasInstance()) {
            getReactNativeHost().getReactInstanceManager().onHostResume(mActivity, (DefaultHardwareBackBtnHandler) mActivity);
        }
    }

    protected void onDestroy() {
        if (mReactRootView != null) {
            mReactRootView.unmountReactApplication();
            mReactRootView = null;
        }
        if (getReactNativeHost().hasInstance()) {
            getReactNativeHost().getReactInstanceManager().onHostDestroy(mActivity);
        }
    }

    /**
     * Does nothing in this stub; React Native's delegate passes the result to the instance manager
     * when the host has an instance.
     */
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
    }

    public boolean onKeyDown(int keyCode, KeyEvent event) {
        return false;
    }

    public boolean onKeyUp(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_MENU && getReactNativeHost().hasInstance() && getReactNativeHost().getUseDeveloperSupport()) {
            getReactNativeHost().getReactInstanceManager().showDevOptionsDialog();
            return true;
        }
        return false;
    }

    public boolean onKeyLongPress(int keyCode, KeyEvent event) {
        return false;
    }

    public boolean onBackPressed() {
        if (getReactNativeHost().hasInstance()) {
            getReactNativeHost().getReactInstanceManager().onBackPressed();
            return true;
        }
        return false;
    }

    /**
     * Only reports whether an instance exists; React Native's delegate also passes the intent to
     * the instance manager's onNewIntent.
     */
    public boolean onNewIntent(Intent intent) {
        return getReactNativeHost().hasInstance();
    }

    public void requestPermissions(String[] permissions, int requestCode, PermissionListener listener) {
        mPermissionListener = listener;
        mActivity.requestPermissions(permissions, requestCode);
    }

    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        if (mPermissionListener != null && mPermissionListener.onRequestPermissionsResult(requestCode, permissions, grantResults)) {
            mPermissionListener = null;
        }
    }
}
