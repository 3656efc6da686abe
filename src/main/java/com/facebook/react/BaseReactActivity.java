/*
 * Hosts one React Native component full screen, and falls back to a web page or an in-view error
 * page when the bundle can't be used. onCreate reads the launch values from the Intent and builds
 * a delegate that renders into the layout's root view on the shared host. It then either starts
 * the component at once, or starts common initialization and waits for an RNLoadEvent. Load
 * failures go through errorHandle and addErrorView, which report a status code and read and reset
 * error fields on the RNBundleManager singleton. Lifecycle, key, result and permission callbacks
 * are forwarded to the delegate.
 */
package com.facebook.react;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

import com.bytedance.ttgame.framework.module.spi.ServiceManager;
import com.bytedance.ttgame.module.rn.impl.R;
import com.bytedance.ttgame.module.rn.manager.RNBundleManager;
import com.bytedance.ttgame.module.rn.model.RNLoadEvent;
import com.bytedance.ttgame.module.share.api.IShareService;
import com.bytedance.ttgame.module.webview.api.IWebViewService;
import com.bytedance.ttgame.sdk.module.core.internal.GameSdkConfig;
import com.facebook.react.modules.core.DefaultHardwareBackBtnHandler;
import com.facebook.react.modules.core.PermissionAwareActivity;
import com.facebook.react.modules.core.PermissionListener;

import app.optional.rn.RnConstants;
import app.optional.rn.RnBundleUtil;
import app.optional.rn.RegexpStore;
import app.optional.rn.RnMonitorReporter;

import java.lang.ref.WeakReference;
import java.net.URLEncoder;
import java.util.concurrent.atomic.AtomicBoolean;

import javax.annotation.Nullable;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import timber.log.Timber;

public abstract class BaseReactActivity extends AppCompatActivity implements
        DefaultHardwareBackBtnHandler, PermissionAwareActivity {

    private static final String TAG = BaseReactActivity.class.getSimpleName();

    /**
     * Set from the rctModuleName extra and read only once, when the delegate is built, so it must
     * be filled before createReactActivityDelegate runs.
     */
    protected String mComponentName = "";
    protected Bundle mComponentParams = null;
    protected String mComponentModule = "";
    /**
     * A value of "1" makes the screen skip React Native entirely. An empty or missing extra gives
     * "2", which takes the normal loading path.
     */
    protected String degrade = "2";
    /**
     * Web page opened when loading is skipped or fails. When it is empty, a failed load shows the
     * in-view error page instead.
     */
    protected String mFallBackUrl = "";
    private ReactActivityDelegate mDelegate;
    protected ReactRootView mReactRootView;
    private AtomicBoolean mScriptLoaded = new AtomicBoolean(false);
    /**
     * Set by getIntentData when degrade is "1", so that onCreate stops right after building the
     * delegate.
     */
    private boolean mIsNeedReturnOnCreate = false;

    /**
     * Status codes passed to RnMonitorReporter: -2 when the Intent asks to skip React Native, -1
     * when a failed load opens the fallback page, and -3 when the error page is shown.
     */
    private final static int degradeActiveError = -2;
    private final static int degradePassiveError = -1;
    public final static int degradeErrorPage = -3;

    /**
     * Returns the name of the main component registered from JavaScript. This is used to schedule
     * rendering of the component.
     * 加载主页面的ComponentName
     */
    @Nullable
    protected String getMainComponentName() {
        return mComponentName;
    }

    /**
     * The delegate renders into the root view found in the layout rather than creating its own,
     * and it always uses the singleton host from RNBundleManager. The component name is captured
     * at construction, while launch options are read from mComponentParams each time they are
     * asked for.
     */
    protected ReactActivityDelegate createReactActivityDelegate() {
        return new ReactActivityDelegate(this, getMainComponentName()) {
            @Nullable
            @Override
            protected Bundle getLaunchOptions() {
                return mComponentParams;
            }

            @Override
            protected ReactRootView createRootView() {
                return mReactRootView;
            }

            @Override
            protected void loadApp(String appKey) {
                // createRootView hands back the existing layout view, so the component is started
                // on that view with the shared instance manager.
                mReactRootView = createRootView();
                mReactRootView.startReactApplication(getReactNativeHost().getReactInstanceManager(), appKey, getLaunchOptions());
            }

            @Override
            protected ReactNativeHost getReactNativeHost() {
                return RNBundleManager.getInstance().getReactNativeHost();
            }
        };
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);//全屏
        // The layout supplies both the React root view and the close button that are looked up
        // below.
        setContentView(R.layout.activity_base_rn);
        if (getSupportActionBar() != null) {
            getSupportActionBar().hide();
        }
        setFullScreen(this);
        mReactRootView = findViewById(R.id.rrv_root);
        findViewById(R.id.rn_close_iv).setOnClickListener(v -> finish());

        // Must run before the delegate is built, because the delegate captures mComponentName. It
        // may also call finish() and set mIsNeedReturnOnCreate.
        getIntentData();
        mDelegate = createReactActivityDelegate();
        // The delegate already exists at this point, so the lifecycle forwarding below still has a
        // delegate after this early return.
        if (mIsNeedReturnOnCreate) {
            return;
        }
        // Without a usable bundle the error page is shown directly, and the fallback web page is
        // not tried.
        if (!RnBundleUtil.isAvailable()) {
            addErrorView();
            return;
        }
        // When debugEnabled is false, the delegate starts the component straight away with no
        // script load step.
        if (!RnConstants.debugEnabled) {
            mDelegate.onCreate(savedInstanceState);
            return;
        }
        // If the shared instance manager hasn't begun creating its context, common initialization
        // starts here and the page loads later in onEventMainThread. If it has begun, the page
        // script is loaded right away.
        if (!RNBundleManager.getInstance().getReactNativeHost().getReactInstanceManager().hasStartedCreatingInitialContext()) {
            if (ScriptLoadUtil.jsFileExists(getApplication())) {
                RNBundleManager.getInstance().initRnCommon();
            } else {
                errorHandle();
            }
        } else {
            loadViewScript();
        }
    }

    /**
     * Static so any activity can use it. On Lollipop and later the window lays out behind
     * transparent status and navigation bars; on KitKat it uses translucent bars; on older
     * versions nothing changes.
     */
    public static void setFullScreen(Activity activity) {
        Window window = activity.getWindow();
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS | WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION);
            window.getDecorView().setSystemUiVisibility(
                    View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
                            | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
                            | View.SYSTEM_UI_FLAG_LAYOUT_STABLE);
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            window.setStatusBarColor(Color.TRANSPARENT);
            window.setNavigationBarColor(Color.TRANSPARENT);
        } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            window.addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS | WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION);
        }
    }

    @Override
    public void onAttachedToWindow() {
        // Registration is paired with the unregister in onDestroy, and RNLoadEvent reaches this
        // screen only while it is registered.
        EventBus.getDefault().register(this);
        super.onAttachedToWindow();
    }

    /**
     * With a fallback URL, it opens the web view with role values added, closes this screen and
     * clears the shared hasError flag. Otherwise it reports the error-page code and shows the
     * in-view error page.
     */
    private void errorHandle() {
        if (!TextUtils.isEmpty(mFallBackUrl)) {
            RnMonitorReporter.reportLoadStatus(degradePassiveError, "degrade h5");
            IWebViewService webViewService = ServiceManager.get().getService(IWebViewService.class);
            webViewService.showWebView(this, "", urlModify());
            finish();
            // hasError lives on the singleton, so clearing it keeps the delayed check in onResume
            // from reporting this failure again.
            RNBundleManager.getInstance().hasError = false;
        } else {
            RnMonitorReporter.reportLoadStatus(degradeErrorPage, "error page");
            addErrorView();
        }
    }

    private void addErrorView() {
        if (mReactRootView != null) {
            // Posting runs the page change through the view's UI queue. If the root view is null,
            // nothing is reported or shown.
            mReactRootView.post(new Runnable() {
                @Override
                public void run() {
                    RnMonitorReporter.reportJsError(degradeErrorPage,
                            RNBundleManager.getInstance().errorMsg);
                    ScriptLoadUtil.showLoadErrorClearPage(new WeakReference<ReactRootView>(mReactRootView));
                }
            });
        }
    }

    /**
     * 加载initRnCommon会处理EventBus订阅的消息
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(RNLoadEvent loadEvent) {
        // Once React Native is initialized, the page script is loaded. Otherwise the error path
        // runs only if the bundle file is missing; if the file is present, the failure is only
        // logged.
        if (RNBundleManager.getInstance().hasRNInited()) {
            Timber.tag(TAG).i("jsBundleFile is ready, startReactApplication");
            loadViewScript();
        } else {
            //js文件不可用或者加载时发生异常，进行错误提示
            if (!ScriptLoadUtil.jsFileExists(getApplication())) {
                errorHandle();
            }
            Timber.tag(TAG).i("jsBundleFile is not ready, load fail");
        }
    }

    private void loadViewScript() {
        // 开始加载主页面
        boolean loaded = RNBundleManager.getInstance().
                loadScript(getApplicationContext(), getScriptPath(), getReactNativeHost());
        // If loadScript returns true, the script is marked loaded, the load start is reported and
        // the component is mounted. If it returns false, errorHandle runs, which may open the
        // fallback page.
        if (loaded) {
            mScriptLoaded.set(true);
            RnMonitorReporter.reportLoadStart();
            initView();
        } else {
            Timber.tag(TAG).i("loadScript error");
            errorHandle();
        }
    }

    private void getIntentData() {
        Intent intent = getIntent();
        if (intent == null) {
            return;
        }
        mComponentName = intent.getStringExtra("rctModuleName");
        mComponentModule = intent.getStringExtra("rctModule");
        // An empty or missing degrade extra defaults to "2", the normal React Native path.
        degrade = TextUtils.isEmpty(intent.getStringExtra("degrade")) ? "2" : intent.getStringExtra("degrade");
        mFallBackUrl = intent.getStringExtra("fallbackurl");
        String params = intent.getStringExtra("rctModuleParams");
        if (null != params) {
            // rctModuleParams arrives as a string and is parsed into the Bundle used as launch
            // options.
            mComponentParams = RnBundleUtil.parseParams(params);
        }
        // Orientation is set on every API level except O (26). It is sensor portrait only when the
        // parameters give screenOrientation as sensorPortrait; otherwise it is sensor landscape,
        // including when there are no parameters.
        if (Build.VERSION.SDK_INT != Build.VERSION_CODES.O) {
            if (mComponentParams != null) {
                if ("sensorPortrait".equals(mComponentParams.getString("screenOrientation"))) {
                    setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR_PORTRAIT);
                } else {
                    setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE);
                }
            } else {
                setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE);
            }
        }

        // degrade "1" skips React Native. It reports code -2 and opens the fallback page only if a
        // URL is set, and the activity finishes either way.
        if ("1".equals(degrade)) {
            mIsNeedReturnOnCreate = true;
            if (!TextUtils.isEmpty(mFallBackUrl)) {
                RnMonitorReporter.reportLoadStatus(degradeActiveError, "degrade h5");
                IWebViewService webViewService = ServiceManager.get().getService(IWebViewService.class);
                webViewService.showWebView(this, "", urlModify());
            }
            finish();
        }
    }

    /**
     * Subclasses supply the script path handed to RNBundleManager.loadScript.
     */
    protected abstract String getScriptPath();

    /**
     * load
     */
    protected void initView() {
        // Starts the delegate with no saved state once the script has been loaded.
        mDelegate.onCreate(null);
    }

    @Override
    protected void onPause() {
        super.onPause();
        mDelegate.onPause();
    }

    @Override
    protected void onResume() {
        super.onResume();
        mDelegate.onResume();
        // One second after resuming, the shared hasError flag is checked, so an error raised
        // during loading turns into the error page.
        if (mReactRootView != null) {
            mReactRootView.postDelayed(new Runnable() {
                @Override
                public void run() {
                    if (RNBundleManager.getInstance().hasError) {
                        RnMonitorReporter.reportLoadStatus(degradeErrorPage, "error page");
                        addErrorView();
                    }
                }
            }, 1000);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
        mDelegate.onDestroy();

        // Resetting the singleton's error state lets the next React screen start without this
        // screen's failure.
        RNBundleManager.getInstance().hasError = false;
        RNBundleManager.getInstance().errorMsg = "";
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        mDelegate.onActivityResult(requestCode, resultCode, data);

        // Each result goes first to the delegate and then to the share service, so both see it.
        IShareService shareService = ServiceManager.get().getService(IShareService.class);
        shareService.handleShareResultOnActivityResult(requestCode, resultCode, data);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The delegate gets the first chance at the key event. The Activity's default handling
        // runs only when the delegate returns false; the same pattern is used for key up and long
        // press.
        return mDelegate.onKeyDown(keyCode, event) || super.onKeyDown(keyCode, event);
    }

    @Override
    public boolean onKeyUp(int keyCode, KeyEvent event) {
        return mDelegate.onKeyUp(keyCode, event) || super.onKeyUp(keyCode, event);
    }

    @Override
    public boolean onKeyLongPress(int keyCode, KeyEvent event) {
        return mDelegate.onKeyLongPress(keyCode, event) || super.onKeyLongPress(keyCode, event);
    }

    @Override
    public void onBackPressed() {
        // The delegate may pass the back press to JavaScript. The default back action runs only if
        // the delegate doesn't consume it.
        if (!mDelegate.onBackPressed()) {
            super.onBackPressed();
        }
    }

    /**
     * Use this method when hardware back button is pressed and you want to propagate this event to
     * Java, e.g. for example if {@link ReactNativeHost.getUseDeveloperSupport} method return true and you
     * want to open Dev Menu.
     */
    public void invokeDefaultOnBackPressed() {
        // Calls the Activity's back handling directly and bypasses the delegate, so a back request
        // coming from JavaScript is not routed into the delegate again.
        super.onBackPressed();
    }

    @Override
    public void onNewIntent(Intent intent) {
        if (!mDelegate.onNewIntent(intent)) {
            super.onNewIntent(intent);
        }
    }

    /**
     * Reads the same keys that onSaveInstanceState writes. A null bundle leaves the current
     * values; here a missing or empty degrade becomes "1".
     */
    private void restoreParamsFromBundle(Bundle savedInstanceState) {
        if (savedInstanceState == null) {
            return;
        }
        mComponentName = savedInstanceState.getString("rctModuleName");
        mComponentModule = savedInstanceState.getString("rctModule");
        degrade = TextUtils.isEmpty(savedInstanceState.getString("degrade")) ? "1"
                : savedInstanceState.getString("degrade");
        mFallBackUrl = savedInstanceState.getString("fallbackurl");
        // Parameters come back as the parsed Bundle, not as the raw string from the Intent.
        mComponentParams = savedInstanceState.getBundle("rctModuleParams");
    }

    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);
        restoreParamsFromBundle(savedInstanceState);
    }

    @Override
    public void onSaveInstanceState(Bundle savedInstanceState) {
        super.onSaveInstanceState(savedInstanceState);
        savedInstanceState.putString("rctModuleName", mComponentName);
        savedInstanceState.putString("rctModule", mComponentModule);
        savedInstanceState.putString("degrade", degrade);
        savedInstanceState.putString("fallbackurl", mFallBackUrl);
        savedInstanceState.putBundle("rctModuleParams", mComponentParams);
    }

    @Override
    public void requestPermissions(
            String[] permissions,
            int requestCode,
            PermissionListener listener) {
        mDelegate.requestPermissions(permissions, requestCode, listener);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        mDelegate.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }

    /**
     * Usable only after onCreate has built mDelegate.
     */
    protected final ReactNativeHost getReactNativeHost() {
        return mDelegate.getReactNativeHost();
    }

    /**
     * Adds role_id, server_id and role_name, plus friend_uid and friend_role_id only when both are
     * non-empty. The first one is joined with "?" or "&" depending on whether the URL already has
     * a query; for example, "page?a=1" becomes "page?a=1&role_id=…&server_id=…&role_name=…".
     */
    private String urlModify() {
        StringBuilder builder = new StringBuilder(mFallBackUrl);
        int index = builder.toString().indexOf('?');
        if (index < 0) {
            builder.append("?");
        } else {
            builder.append("&");
        }
        builder.append("role_id").append("=").append(urlEncode(GameSdkConfig.roleId));
        builder.append("&").append("server_id").append("=").append(urlEncode(GameSdkConfig.serverID));
        builder.append("&").append("role_name").append("=").append(urlEncode(GameSdkConfig.roleName));
        if (!TextUtils.isEmpty(RegexpStore.FRIEND_UID) && !TextUtils.isEmpty(RegexpStore.FRIEND_ROLE_ID)) {
            builder.append("&").append("friend_uid").append("=")
                    .append(urlEncode(RegexpStore.FRIEND_UID));
            builder.append("&").append("friend_role_id").append("=")
                    .append(urlEncode(RegexpStore.FRIEND_ROLE_ID));
        }
        return builder.toString();
    }

    /**
     * Non-empty values are encoded as UTF-8. Null or empty values come back unchanged, and if
     * encoding throws, the raw value is used.
     */
    private String urlEncode(String actual) {
        if (!TextUtils.isEmpty(actual)) {
            try {
                return URLEncoder.encode(actual, "UTF-8");
            } catch (Exception e) {
                e.printStackTrace();
                return actual;
            }
        }
        return actual;
    }
}
