package com.facebook.react;

import android.app.Application;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;

import com.bytedance.ttgame.module.rn.impl.R;
import com.bytedance.ttgame.module.rn.manager.RNBundleManager;
import com.facebook.react.bridge.CatalystInstance;
import com.facebook.react.bridge.ReactContext;
import com.facebook.zentarex.bridge.BridgeUtil;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.lang.ref.WeakReference;

import javax.annotation.Nullable;

import timber.log.Timber;

/**
 * Loads page scripts into a running React instance and shows the load-error page. It sits in
 * com.facebook.react to reach ReactNativeHost's protected bundle getters.
 */
public class ScriptLoadUtil {
    private static final String TAG = ScriptLoadUtil.class.getSimpleName();

    /**
     * Null until the host's React context exists.
     */
    @Nullable
    public static CatalystInstance getCatalystInstance(ReactNativeHost host) {
        if (host == null || !host.hasInstance()) {
            return null;
        }
        ReactContext reactContext = host.getReactInstanceManager().getCurrentReactContext();
        return reactContext == null ? null : reactContext.getCatalystInstance();
    }

    public static void loadScriptFromAsset(Context context, CatalystInstance instance, String assetName, boolean loadSynchronously) {
        BridgeUtil.loadScriptFromAsset(context, instance, assetName, loadSynchronously);
    }

    public static void loadScriptFromFile(String fileName, CatalystInstance instance, String sourceUrl, boolean loadSynchronously) {
        BridgeUtil.loadScriptFromFile(fileName, instance, sourceUrl, loadSynchronously);
    }

    /**
     * Whether the start bundle of RNBundleManager's host is there: its bundle file when it names
     * one, else its bundle asset. False without a host.
     */
    public static boolean jsFileExists(Application application) {
        ReactNativeHost host = RNBundleManager.getInstance().getReactNativeHost();
        if (host == null) {
            return false;
        }
        String bundleFile = host.getJSBundleFile();
        if (bundleFile != null) {
            return new File(bundleFile).exists();
        }
        String assetName = host.getBundleAssetName();
        if (assetName == null) {
            return false;
        }
        try (InputStream ignored = application.getAssets().open(assetName)) {
            return true;
        } catch (IOException e) {
            Timber.tag(TAG).i("bundle asset not found: " + assetName);
            return false;
        }
    }

    /**
     * Replaces whatever the root view shows with the error view; does nothing once the view is
     * gone.
     */
    public static void showLoadErrorClearPage(WeakReference<ReactRootView> rootViewReference) {
        ReactRootView rootView = rootViewReference == null ? null : rootViewReference.get();
        if (rootView == null) {
            return;
        }
        rootView.removeAllViews();
        View errorView = LayoutInflater.from(rootView.getContext()).inflate(R.layout.rn_load_error, rootView, false);
        rootView.addView(errorView);
    }
}
