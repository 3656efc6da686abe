/** Stand-in for React Native's ReactInstanceManager: no JavaScript runs; the context holds the modules and the read start bundle. */
package com.facebook.react;

import android.app.Activity;
import android.app.Application;
import android.os.Handler;
import android.os.Looper;
import android.view.Choreographer;
import android.util.Log;

import com.facebook.react.bridge.CatalystInstance;
import com.facebook.react.bridge.JSExceptionHandler;
import com.facebook.react.bridge.NativeModule;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.ReactContext;
import com.facebook.react.modules.core.DefaultHardwareBackBtnHandler;

import java.util.ArrayList;
import java.util.List;

import javax.annotation.Nullable;

public class ReactInstanceManager {
    private static final String TAG = "ReactInstanceManager";

    public interface ReactInstanceEventListener {
        void onReactContextInitialized(ReactContext context);
    }

    private final Application mApplication;
    private final List<ReactPackage> mPackages;
    private final @Nullable String mJSBundleFile;
    private final @Nullable String mBundleAssetName;
    private final @Nullable JSExceptionHandler mJSExceptionHandler;
    private final List<ReactInstanceEventListener> mListeners = new ArrayList<>();
    private volatile boolean mHasStartedCreatingInitialContext;
    private volatile @Nullable ReactContext mCurrentReactContext;
    private @Nullable Activity mCurrentActivity;
    private @Nullable DefaultHardwareBackBtnHandler mDefaultBackButtonImpl;

    ReactInstanceManager(ReactNativeHost host) {
        mApplication = host.getApplication();
        mPackages = host.getPackages();
        mJSBundleFile = host.getJSBundleFile();
        mBundleAssetName = host.getBundleAssetName();
        mJSExceptionHandler = host.getJSExceptionHandler();
    }

    public boolean hasStartedCreatingInitialContext() {
        return mHasStartedCreatingInitialContext;
    }

    /**
     * React Native asserts that this runs only once, but here a second call starts another thread
     * and builds another context.
     */
    public void createReactContextInBackground() {
        mHasStartedCreatingInitialContext = true;
        new Thread(new Runnable() {
            @Override
            public void run() {
                final ReactApplicationContext context = new ReactApplicationContext(mApplication);
                List<NativeModule> modules = new ArrayList<>();
                for (ReactPackage reactPackage : mPackages) {
                    modules.addAll(reactPackage.createNativeModules(context));
                }
                CatalystInstance catalystInstance = new CatalystInstance(modules, mJSExceptionHandler);
                context.initializeWithInstance(catalystInstance);
                if (mJSBundleFile != null) {
                    catalystInstance.loadScriptFromFile(mJSBundleFile, mJSBundleFile, false);
                } else if (mBundleAssetName != null) {
                    catalystInstance.loadScriptFromAssets(mApplication.getAssets(), "assets://" + mBundleAssetName, false);
                }
                // On a device the JS engine runs the start bundle for longer than a frame, so the context is
                // handed over after the next frame has been laid out, as it would be there.
                final Handler mainHandler = new Handler(Looper.getMainLooper());
                mainHandler.post(() -> Choreographer.getInstance().postFrameCallback(frameTimeNanos -> mainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        mCurrentReactContext = context;
                        if (mCurrentActivity != null) {
                            context.onHostResume(mCurrentActivity);
                        }
                        for (ReactInstanceEventListener listener : new ArrayList<>(mListeners)) {
                            listener.onReactContextInitialized(context);
                        }
                    }
                })));
            }
        }, "create_react_context").start();
    }

    public void addReactInstanceEventListener(ReactInstanceEventListener listener) {
        mListeners.add(listener);
    }

    public void removeReactInstanceEventListener(ReactInstanceEventListener listener) {
        mListeners.remove(listener);
    }

    public @Nullable ReactContext getCurrentReactContext() {
        return mCurrentReactContext;
    }

    public void onHostResume(Activity activity, @Nullable DefaultHardwareBackBtnHandler defaultBackButtonImpl) {
        mDefaultBackButtonImpl = defaultBackButtonImpl;
        onHostResume(activity);
    }

    public void onHostResume(Activity activity) {
        mCurrentActivity = activity;
        ReactContext context = mCurrentReactContext;
        if (context != null) {
            context.onHostResume(activity);
        }
    }

    /**
     * Does nothing in this stub; React Native's manager moves its context to the paused state and
     * drops the back button handler.
     */
    public void onHostPause(Activity activity) {
    }

    public void onHostDestroy(Activity activity) {
        if (activity == mCurrentActivity) {
            mCurrentActivity = null;
            mDefaultBackButtonImpl = null;
            ReactContext context = mCurrentReactContext;
            if (context != null) {
                context.onHostDestroy();
            }
        }
    }

    /**
     * Always calls the default handler, where React Native's manager calls it only when there is
     * no context and otherwise emits the hardware back event to JavaScript.
     */
    public void onBackPressed() {
        if (mDefaultBackButtonImpl != null) {
            mDefaultBackButtonImpl.invokeDefaultOnBackPressed();
        }
    }

    public void showDevOptionsDialog() {
        Log.i(TAG, "showDevOptionsDialog: no developer menu in this stand-in");
    }
}
