/*
 * Static caches that let a React root view be created and started before it is shown, then reused.
 * Views are keyed by module name: the init methods return a cached view if one exists, and
 * otherwise start a new one and cache it. onDestroy only detaches a view from its parent and keeps
 * it in the cache. onResume forwards host resume to the instance manager cached under the same
 * key.
 */
package com.facebook.zentarex;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.util.Log;
import android.view.ViewGroup;

import com.facebook.react.ReactInstanceManager;
import com.facebook.react.ReactNativeHost;
import com.facebook.react.ReactRootView;

import java.util.HashMap;
import java.util.Map;

public class ReactPreLoader {

    private static final String TAG = "ReactPreLoader";
    private static final Map<String, CustomReactRootView> CACHE_VIEW_MAP = new HashMap<>();
    public static final Map<String, ReactInstanceManager> CACHE_REACT_INSTANCE_MANAGER = new HashMap<>();


    public static CustomReactRootView getRootView(String module) {
        return CACHE_VIEW_MAP.get(module);
    }

    public static ReactInstanceManager getReactInstanceManager(String module) {
        return CACHE_REACT_INSTANCE_MANAGER.get(module);
    }

    public static CustomReactRootView initCustomReactRootView(Context context, String module, Bundle bundle, ReactNativeHost nativeHost, CustomReactRootView reactRootView, ReactRootView.ReactRootViewEventListener reactRootViewEventListener, CustomReactRootView.OnReactRootViewDisplayCallback callback) {
        // A cached view is returned as-is, so the other arguments, including the listener and
        // display callback, are ignored on later calls for the same module.
        if (CACHE_VIEW_MAP.get(module) != null) {
            return CACHE_VIEW_MAP.get(module);
        }
        Log.d("BundleLoading", "rootView instance init begin---" + System.currentTimeMillis());
        // A caller may pass an existing view to start; otherwise a new one is built with the given
        // context.
        if (reactRootView == null) {
            reactRootView = new CustomReactRootView(context);
        }
        // Statistics are enabled before startReactApplication so the start time it records is
        // reported on the first draw.
        reactRootView.setAllowStatistic(true)
                .setReactRootViewDisplayCallback(callback);
        reactRootView.setEventListener(reactRootViewEventListener);
        reactRootView.startReactApplication(nativeHost.getReactInstanceManager(), module, bundle, null);
        Log.d("BundleLoading", "rootView instance init end---" + System.currentTimeMillis());
        CACHE_VIEW_MAP.put(module, reactRootView);
        return reactRootView;
    }

    /**
     * A simpler variant with no event listener or display callback, which always builds a fresh
     * view when none is cached.
     */
    public static CustomReactRootView initSimpleRootView(Context context, String moduleName, CustomReactNativeHost reactNativeHost, Bundle initParams) {
        if (CACHE_VIEW_MAP.get(moduleName) != null) {
            return CACHE_VIEW_MAP.get(moduleName);
        }
        Log.d("BundleLoading", "rootView instance init begin---" + System.currentTimeMillis());
        CustomReactRootView reactRootView = new CustomReactRootView(context);
        reactRootView.setAllowStatistic(true);
        reactRootView.startReactApplication(reactNativeHost.getReactInstanceManager(), moduleName, initParams, null);
        Log.d("BundleLoading", "rootView instance init end---" + System.currentTimeMillis());
        CACHE_VIEW_MAP.put(moduleName, reactRootView);
        return reactRootView;
    }


    public static void onDestroy(String module) {
        try {
            CustomReactRootView reactRootView = getRootView(module);
            // If nothing is cached for the module, this throws and the catch below ignores it, so
            // the call does nothing.
            ViewGroup viewParent = (ViewGroup) reactRootView.getParent();
            if (viewParent != null) {
                // Detaching lets the still-cached view be attached to a new parent next time the
                // module is shown.
                viewParent.removeView(reactRootView);
            }
        } catch (Throwable e) {
            // ignore
        }
    }

    public static void onResume(String module, Activity activity) {
        try {
            // Does nothing for modules with no entry in CACHE_REACT_INSTANCE_MANAGER; the view
            // cache is not consulted.
            ReactInstanceManager reactInstanceManager = CACHE_REACT_INSTANCE_MANAGER.get(module);
            if (reactInstanceManager != null) {
                reactInstanceManager.onHostResume(activity);
            }
        } catch (Throwable e) {
            // ignore
        }
    }

}
