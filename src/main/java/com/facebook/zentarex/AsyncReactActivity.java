/*
 * An Android activity that hosts one React Native screen and forwards lifecycle, key, back,
 * new-intent and permission callbacks to a CustomReactActivityDelegate. In onCreate it reads the
 * module name and launch params from the intent's "rctModuleName" bundle and hands them to the
 * delegate. It then either starts the shared React context in the background and waits for it, or,
 * if creation has already begun, loads the script and starts the delegate at once. Subclasses
 * supply the component name, script type and script path; loadScript reads the path from
 * getScriptPath(), not from mRnModuleInfo.
 */
package com.facebook.zentarex;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.KeyEvent;

import androidx.annotation.Nullable;

import com.facebook.zentarex.model.RNModuleInfo;
import com.facebook.react.ReactInstanceManager;
import com.facebook.react.ReactNativeHost;
import com.facebook.react.ScriptLoadUtil;
import com.facebook.react.bridge.CatalystInstance;
import com.facebook.react.bridge.ReactContext;
import com.facebook.react.modules.core.DefaultHardwareBackBtnHandler;
import com.facebook.react.modules.core.PermissionAwareActivity;
import com.facebook.react.modules.core.PermissionListener;

import app.optional.rn.RnHostManager;

import java.io.File;

public abstract class AsyncReactActivity extends Activity implements DefaultHardwareBackBtnHandler, PermissionAwareActivity {
    /**
     * Built in the constructor and used by nearly every callback, so it is non-null for the
     * activity's whole life.
     */
    private final CustomReactActivityDelegate mDelegate;
    protected RNModuleInfo mRnModuleInfo;
    /**
     * Kept so onDestroy can unregister the listener if the activity ends before the React context
     * is ready.
     */
    private ReactInstanceManager.ReactInstanceEventListener mContextListener;

    protected abstract @Nullable
    String getMainComponentName();

    protected CustomReactActivityDelegate createReactActivityDelegate() {
        return new CustomReactActivityDelegate(this, getMainComponentName());
    }

    protected AsyncReactActivity() {
        // The overridable factory runs during construction, so an override must not rely on fields
        // of its own subclass, which are not yet initialised.
        this.mDelegate = this.createReactActivityDelegate();
    }

    protected void onCreate(Bundle savedInstanceState) {
        Log.d("BundleLoading", "activity onCreate---" + System.currentTimeMillis());
        super.onCreate(savedInstanceState);

        //获取启动rn参数
        Intent intent = getIntent();
        if (intent != null) {
            Bundle rnModuleNameBundle = intent.getBundleExtra("rctModuleName");
            mRnModuleInfo = new RNModuleInfo();
            mRnModuleInfo.setMainComponentName(rnModuleNameBundle.getString("moduleName"));
            // For module "home": ASSET gives "bundles/home.bundle" and FILE gives
            // "bundles/home/home.bundle". DEBUG sets no path.
            if (getScriptPathType().equals(CustomReactNativeHost.ScriptType.ASSET)) {
                mRnModuleInfo.setScriptPath("bundles/" + mRnModuleInfo.getMainComponentName() + ".bundle");
            } else if (getScriptPathType().equals(CustomReactNativeHost.ScriptType.FILE)) {
                mRnModuleInfo.setScriptPath("bundles/" + mRnModuleInfo.getMainComponentName() + File.separator + mRnModuleInfo.getMainComponentName() + ".bundle");
            }

            mDelegate.setMainComponentName(mRnModuleInfo.getMainComponentName());
            mDelegate.setLaunchOptions(rnModuleNameBundle.getBundle("params"));
        }
        ReactInstanceManager reactInstanceManager = RnHostManager.getHost().getReactInstanceManager();
        // When no context exists yet, the delegate must wait until the context is ready so the
        // script can be loaded into it first.
        if (!reactInstanceManager.hasStartedCreatingInitialContext()) {
            mContextListener =
                    new ReactInstanceManager.ReactInstanceEventListener() {
                        public void onReactContextInitialized(ReactContext reactContext) {
                            loadScript();
                            // Called with null rather than savedInstanceState because it runs
                            // later, from the context-ready callback.
                            mDelegate.onCreate(null);
                            // Unregisters itself so a later context re-initialisation does not
                            // load the script and start the delegate again.
                            reactInstanceManager.removeReactInstanceEventListener(this);
                        }
                    };
            reactInstanceManager.addReactInstanceEventListener(mContextListener);
            reactInstanceManager.createReactContextInBackground();
        } else {
            loadScript();
            mDelegate.onCreate(savedInstanceState);
        }
    }

    protected void loadScript() {
        // In DEBUG the host has developer support on, so the bundle comes from the development
        // server rather than from here.
        if (getScriptPathType().equals(CustomReactNativeHost.ScriptType.DEBUG)) {//如果是调试模式，加载 start 流程
            return;
        }
        String scriptPath = getScriptPath();
        CatalystInstance catalystInstance = ScriptLoadUtil.getCatalystInstance(this.getReactNativeHost());
        if (getScriptPathType() == CustomReactNativeHost.ScriptType.ASSET) {
            ScriptLoadUtil.loadScriptFromAsset(getApplicationContext(), catalystInstance, scriptPath, false);
        } else if (getScriptPathType() == CustomReactNativeHost.ScriptType.FILE) {
            // The FILE path is resolved under the app's private files dir, and that absolute path
            // serves as both the file to read and the source URL.
            File file = new File(getApplicationContext().getFilesDir() + File.separator + scriptPath);
            String sourceURL = file.getAbsolutePath();
            ScriptLoadUtil.loadScriptFromFile(sourceURL, catalystInstance, sourceURL, false);
        }
    }

    protected abstract CustomReactNativeHost.ScriptType getScriptPathType();

    protected abstract String getScriptPath();

    protected void onPause() {
        super.onPause();
        this.mDelegate.onPause();
    }

    protected void onResume() {
        super.onResume();
        this.mDelegate.onResume();
    }

    protected void onDestroy() {
        super.onDestroy();
        // An activity left before the context is ready no longer waits for it.
        if (mContextListener != null) {
            RnHostManager.getHost().getReactInstanceManager().removeReactInstanceEventListener(mContextListener);
        }
        this.mDelegate.onDestroy();
    }

    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        this.mDelegate.onActivityResult(requestCode, resultCode, data);
    }

    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The delegate gets the first chance; the activity's default handling runs only when the
        // delegate returns false.
        return this.mDelegate.onKeyDown(keyCode, event) || super.onKeyDown(keyCode, event);
    }

    public boolean onKeyUp(int keyCode, KeyEvent event) {
        return this.mDelegate.onKeyUp(keyCode, event) || super.onKeyUp(keyCode, event);
    }

    public boolean onKeyLongPress(int keyCode, KeyEvent event) {
        return this.mDelegate.onKeyLongPress(keyCode, event) || super.onKeyLongPress(keyCode, event);
    }

    public void onBackPressed() {
        // React gets the back press first; if it does not handle it, the activity's normal back
        // behaviour runs.
        if (!this.mDelegate.onBackPressed()) {
            super.onBackPressed();
        }
    }

    public void invokeDefaultOnBackPressed() {
        // Goes straight to Activity's handler instead of onBackPressed, so a back press that React
        // passes on does not loop back into the delegate.
        super.onBackPressed();
    }

    public void onNewIntent(Intent intent) {
        if (!this.mDelegate.onNewIntent(intent)) {
            super.onNewIntent(intent);
        }

    }

    public void requestPermissions(String[] permissions, int requestCode, PermissionListener listener) {
        this.mDelegate.requestPermissions(permissions, requestCode, listener);
    }

    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        this.mDelegate.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }

    /**
     * Final so subclasses always reach the delegate's host, the one whose catalyst instance
     * loadScript loads into.
     */
    protected final ReactNativeHost getReactNativeHost() {
        return this.mDelegate.getReactNativeHost();
    }

    protected final void loadApp(String appKey) {
        this.mDelegate.loadApp(appKey);
    }

}
