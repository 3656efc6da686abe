/*
 * Holds the process-wide React Native host and drives its start-up. init stores the host, and
 * initRnCommon starts building the React context in the background. A one-shot listener then sets
 * mInited and posts an RNLoadEvent on the EventBus once the context is ready. loadScript pushes an
 * extra JS bundle into a host's CatalystInstance, from packaged assets normally or from a file on
 * storage when debugging is on. rnCrash records the last JS error in public fields for other code
 * to read, and init must run before initRnCommon, which reads the stored host.
 */
package com.bytedance.ttgame.module.rn.manager;

import android.content.Context;
import android.support.annotation.Keep;

import com.bytedance.ttgame.module.rn.model.RNLoadEvent;
import com.facebook.react.ReactInstanceManager;
import com.facebook.react.ReactNativeHost;
import com.facebook.react.ScriptLoadUtil;
import com.facebook.react.bridge.CatalystInstance;
import com.facebook.react.bridge.ReactContext;

import app.optional.rn.RnConstants;

import java.io.File;
import java.util.concurrent.Executor;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicBoolean;

import org.greenrobot.eventbus.EventBus;

import timber.log.Timber;

/**
 * rn管理器
 */
@Keep
public class RNBundleManager {

    private static final String TAG = RNBundleManager.class.getSimpleName();

    /**
     * volatile so the double-checked locking in getInstance publishes a fully built instance to
     * other threads.
     */
    private static volatile RNBundleManager instance;
    private static final Object mObject = new Object();

    /**
     * Set by rnCrash and never reset in this class, so readers see the message of the most recent
     * crash.
     */
    public boolean hasError;
    public String errorMsg;

    public static RNBundleManager getInstance() {


        if (null == instance) {
            synchronized (RNBundleManager.class) {
                if (null == instance) {
                    instance = new RNBundleManager();

                }
            }
        }
        return instance;
    }

    private AtomicBoolean mAtomicBoolean = new AtomicBoolean(false);

    /**
     * Becomes true once the React context has been initialized and is read by hasRNInited.
     */
    private AtomicBoolean mInited = new AtomicBoolean(false);

    private static final Executor THREAD_POOL = new ThreadPoolExecutor(
            3, 3, 1, TimeUnit.SECONDS, new LinkedBlockingQueue<Runnable>());

    private ReactNativeHost mReactNativeHost;

    public void init(ReactNativeHost reactNativeHost) {
        mReactNativeHost = reactNativeHost;
    }

    public ReactNativeHost getReactNativeHost() {
        return mReactNativeHost;
    }

    // init rn framework
    public boolean initRnCommon() {
        // Any exception makes this return false, including the one thrown when init has not stored
        // a host. A null manager, or a context whose creation has already started, returns true
        // without doing anything.
        try {
            final ReactInstanceManager reactInstanceManager = mReactNativeHost.getReactInstanceManager();
            if (reactInstanceManager != null) {
                // Skips a second start, so repeated calls neither create another context nor
                // register more listeners.
                if (!reactInstanceManager.hasStartedCreatingInitialContext()) {
                    // 监听初始化完成
                    reactInstanceManager.addReactInstanceEventListener(new ReactInstanceManager.ReactInstanceEventListener() {
                        @Override
                        public void onReactContextInitialized(ReactContext reactContext) {
                            mInited.set(true);
                            // if initial finished, post the event
                            EventBus.getDefault().post(new RNLoadEvent());
                            // The listener removes itself, so the event fires once per
                            // registration and not on later context reloads.
                            reactInstanceManager.removeReactInstanceEventListener(this);
                        }
                    });
                    reactInstanceManager.createReactContextInBackground();
                }
            }
        } catch (Exception e) {
            return false;

        }
        return true;
    }

    /**
     * Debug mode reads bundles from storage; otherwise they come from the packaged assets.
     */
    private RnConstants.BundleSource getScriptPathType() {
        if (RnConstants.debugEnabled) {
            return RnConstants.BundleSource.FILE;
        }
        return RnConstants.BundleSource.ASSET;
    }

    public boolean loadScript(Context context, String script, ReactNativeHost reactNativeHost) {

        RnConstants.BundleSource bundleSource = getScriptPathType();

        CatalystInstance instance = ScriptLoadUtil.getCatalystInstance(reactNativeHost);

        if (instance == null) {
            Timber.tag(TAG).i("---loadScript--->instance is null");
            return false;
        }

        if (bundleSource == RnConstants.BundleSource.ASSET) {
            ScriptLoadUtil.loadScriptFromAsset(context.getApplicationContext(), instance, script, false);
        } else {
            // Example: script "a.bundle" resolves to storageDir/DEFAULT_HOST/a.bundle, and that
            // absolute path is passed twice to loadScriptFromFile.
            File scriptFile = new File(RnConstants.storageDir + File.separator + RnConstants.DEFAULT_HOST + File.separator + script);
            String absoluteFile = scriptFile.getAbsolutePath();

            if (!scriptFile.exists()) {
                Timber.tag(TAG).i("---loadScript--->scriptFile is not exit");
                return false;
            }
            // Errors while loading from a file turn into false; the asset branch has no such
            // catch.
            try {
                ScriptLoadUtil.loadScriptFromFile(absoluteFile, instance, absoluteFile, false);
            } catch (Exception e) {
                return false;
            }
        }
        return true;
    }

    public boolean hasRNInited() {
        return mInited.get();
    }

    public void rnCrash(String msg) {
        hasError = true;
        errorMsg = msg;
        Timber.tag("gsdk_rn").i(msg);
    }
}
