/*
 * Hosts a React Native component in a plain Activity, using the shared ReactInstanceManager from
 * RnHostManager. onCreate reads the module name and URL-encoded JSON parameters from the intent.
 * It applies the full-screen and orientation options found in those parameters, then starts the
 * component with the same Bundle as its initial props. The lifecycle, back-key and menu-key
 * callbacks forward to the instance manager, so the JS side sees pause, resume, destroy and back
 * events.
 */
package com.zentarex;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

import com.facebook.react.ReactInstanceManager;
import com.facebook.react.ReactRootView;
import com.facebook.react.modules.core.DefaultHardwareBackBtnHandler;
import com.facebook.react.modules.core.PermissionAwareActivity;
import com.facebook.react.modules.core.PermissionListener;

import app.optional.rn.JsonBundleParser;
import app.optional.rn.RnHostManager;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;

public class BRNCustomActivity extends Activity implements DefaultHardwareBackBtnHandler, PermissionAwareActivity {
    private ReactInstanceManager reactInstanceManager;
    private ReactRootView mReactRootView;

    public static final String KEY_SCREEN_ORIENTATION = "screenOrientation";
    public static final String KEY_FULL_SCREEN = "fullScreen";

    @SuppressLint("SourceLockedOrientationActivity")
    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);

        mReactRootView = new ReactRootView(this);
        reactInstanceManager = RnHostManager.getHost().getReactInstanceManager();

        Intent intent = getIntent();
        String rctModuleName = intent.getStringExtra("rctModuleName");
        String rctModuleParams = intent.getStringExtra("rctModuleParams");
        // May be null, and each option check below handles that case.
        Bundle params = parseParams(rctModuleParams);

        if (params != null && "1".equals(params.getString(KEY_FULL_SCREEN))) {
            setFullScreen(this);
        }

        // Any value other than sensorPortrait, including having no params at all, gives sensor
        // landscape.
        if (params != null && "sensorPortrait".equals(params.getString(KEY_SCREEN_ORIENTATION))) {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR_PORTRAIT);
        } else {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE);
        }

        mReactRootView.startReactApplication(reactInstanceManager, rctModuleName, params);

        setContentView(mReactRootView);
    }

    /**
     * Returns null for null or empty input, or when UTF-8 decoding throws; otherwise it
     * URL-decodes and then parses the JSON. Example: %7B%22fullScreen%22%3A%221%22%7D decodes to
     * {"fullScreen":"1"}, which turns on full screen. URLDecoder also turns '+' into a space.
     */
    private Bundle parseParams(String param) {
        try {
            if (param == null || param.isEmpty()) {
                return null;
            }
            param = URLDecoder.decode(param, "UTF-8");
            return JsonBundleParser.parseToBundle(param);
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * Hides the status bar and lets content draw under the system bars. On API 21 and above the
     * bars are made transparent and painted by the window, on API 19 and 20 the translucent flags
     * are used instead, and older versions only get FLAG_FULLSCREEN.
     */
    public static void setFullScreen(Activity activity) {
        final Window window = activity.getWindow();
        window.setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            int flags = WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS | WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION;
            // setStatusBarColor has no effect while FLAG_TRANSLUCENT_STATUS is set, so the
            // translucent flags are cleared before the transparent colors are applied.
            window.clearFlags(flags);
            window.getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
                    | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
                    | View.SYSTEM_UI_FLAG_LAYOUT_STABLE);
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            window.setStatusBarColor(Color.TRANSPARENT);
            window.setNavigationBarColor(Color.TRANSPARENT);
        } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            int flags = WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS | WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION;
            window.addFlags(flags);
        }
    }

    @Override
    public void onAttachedToWindow() {
        super.onAttachedToWindow();
    }

    @Override
    public void invokeDefaultOnBackPressed() {
        super.onBackPressed();
    }

    @Override
    public void requestPermissions(final String[] permissions, final int requestCode, final PermissionListener listener) {
    }

    @Override
    protected void onPause() {
        super.onPause();

        if (reactInstanceManager != null) {
            reactInstanceManager.onHostPause(this);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();

        if (reactInstanceManager != null) {
            // Passing this as the back handler lets invokeDefaultOnBackPressed run when JS
            // declines the back event.
            reactInstanceManager.onHostResume(this, this);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        mReactRootView.unmountReactApplication();

        if (reactInstanceManager != null) {
            reactInstanceManager.onHostDestroy(this);
        }
    }

    @Override
    public void onBackPressed() {
        // With a manager, the back press goes to JS first; without one, the Activity handles it
        // directly.
        if (reactInstanceManager != null) {
            reactInstanceManager.onBackPressed();
        } else {
            super.onBackPressed();
        }
    }

    // used for debugging in developer
    @Override
    public boolean onKeyUp(int keyCode, KeyEvent event) {
        // Opens the React Native developer menu only when a manager exists; other keys keep their
        // default handling.
        if (keyCode == KeyEvent.KEYCODE_MENU && reactInstanceManager != null) {
            reactInstanceManager.showDevOptionsDialog();
            return true;
        }
        return super.onKeyUp(keyCode, event);
    }
}
