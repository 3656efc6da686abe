/*
 * Sets up and drives the SDK's React Native feature. init runs only in the main process: it
 * registers for EventBus login events and reads the debug flag by reflection. If bundles are
 * supported, it takes the module name and bundle mode from local config or from a delayed KV pull,
 * then initBundle starts the host in complete or metro mode and registers invite routes. State is
 * mostly static and shared: mApplication and mAppID come from init and are read by later setup,
 * and mActiveScriptType records the script source so appOpenMarketUrl can move from asset to file
 * once a downloaded bundle appears. Many entry points post their work to the main looper after a
 * one- or two-second delay.
 */
package com.bytedance.ttgame.module.rn;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.support.annotation.Nullable;
import android.text.TextUtils;

import com.bytedance.ttgame.core.SdkConfig;
import com.bytedance.ttgame.framework.module.spi.ServiceManager;
import com.bytedance.ttgame.framework.module.util.StringUtil;
import com.bytedance.ttgame.module.rn.api.BundlePullApi;
import com.bytedance.ttgame.module.rn.api.IConfigLoadListener;
import com.bytedance.ttgame.module.rn.api.IMarketListener;
import com.bytedance.ttgame.module.rn.api.IRNService;
import com.bytedance.ttgame.module.rn.api.IUnityNotificationListener;
import com.bytedance.ttgame.module.rn.api.model.GmUploadInfo;
import com.bytedance.ttgame.module.rn.manager.RNBundleManager;
import com.bytedance.ttgame.module.rn.model.Scene;
import com.bytedance.ttgame.module.rn.smartrouter.InviteRouter;
import com.bytedance.ttgame.sdk.module.account.dao.LoginEvent;
import com.bytedance.ttgame.sdk.module.core.internal.GameSdkConfig;
import com.bytedance.ttgame.sdk.module.core.internal.InitHook;
import com.bytedance.ttgame.sdk.module.core.internal.SdkCoreData;
import com.facebook.zentarex.CustomReactNativeHost;
import com.facebook.react.GReactPackage;
import com.facebook.react.ReactPackage;
import com.facebook.soloader.SoLoader;

import app.main.Router;
import app.main.ProcessUtil;
import app.optional.rn.GameRNConfig;
import app.optional.rn.RnConstants;
import app.optional.rn.RnBundleUtil;
import app.optional.rn.SceneCallback;
import app.optional.rn.InvitationCodeHandler;
import app.optional.rn.RegexpStore;
import app.optional.rn.UnityNotifier;
import app.optional.rn.RnPageLauncher;
import app.optional.rn.HostDestroyListener;
import app.optional.rn.BundlePathUtils;
import app.optional.rn.RnHostManager;

import java.io.File;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.jetbrains.annotations.NotNull;
import org.json.JSONException;
import org.json.JSONObject;

import timber.log.Timber;

public class RNService implements IRNService, InitHook {

    /**
     * Set only after the support check in init passes; the static initRnCompleteMode hands it to
     * RnHostManager, so it depends on init having run first.
     */
    private static Application mApplication;
    private static final String LOG_TAG = RNService.class.getName();
    private static String mAppID;
    /**
     * Script source the host was last started with, after any DEBUG override; null until
     * initRnCompleteMode runs, and metro mode never sets it.
     */
    private static CustomReactNativeHost.ScriptType mActiveScriptType;

    @Override
    public void init(@NotNull Application app, @NotNull SdkConfig config) {
        Timber.d(LOG_TAG, "rn init started");
        // Other processes return before EventBus registration and setDebug, so they get no login
        // events and change no static state.
        if (!ProcessUtil.isInMainProcess(app)) {
            Timber.d(LOG_TAG, "rn init , not main process");
            return;
        }
        // Registration comes before the support check, so onLoginEvent still fires when the bundle
        // utility reports no support.
        EventBus.getDefault().register(this);
        setDebug();

        if (!RnBundleUtil.isSupported()) {
            Timber.d(LOG_TAG, "rn not support");
            return;
        }
        Timber.d(LOG_TAG, "rn init begin");
        mApplication = app;
        BundlePullApi.parseKVData();
        // 未设置module时，读取本地rnConfig
        if (TextUtils.isEmpty(RnConstants.moduleName)
                && SdkCoreData.getInstance().getConfig() != null
                && SdkCoreData.getInstance().getConfig().rnConfig != null) {
            // Local config fills only an empty module name; a name set earlier is kept along with
            // its bundle mode.
            RnConstants.bundleMode = SdkCoreData.getInstance().getConfig().rnConfig.bundleMode;
            RnConstants.moduleName = SdkCoreData.getInstance().getConfig().rnConfig.moduleName;
            Timber.d(LOG_TAG, "setup rnconfig" + RnConstants.moduleName + " " + RnConstants.bundleMode);
        }
        // Kept for the route schemes built in initBundle, including the run that the delayed KV
        // pull triggers.
        mAppID = config.appId;
        Handler handler = new Handler(Looper.getMainLooper());
        // With no module name yet, host setup waits for the KV pull to finish instead of starting
        // now.
        if (TextUtils.isEmpty(RnConstants.moduleName)) {
            pullKVConfig(app, handler);
        } else {
            // 本地配置，仅init后更新kv
            handler.postDelayed(BundlePullApi::getKVConfig, 1000);
            initBundle(app, mAppID);
        }
    }

    /**
     * Schedules a KV pull on the main looper 1000 ms later and runs initBundle when its listener
     * fires; a null handler does nothing. It is called again from gameHomeDidLoadWithRoleId and
     * appOpenMarketUrl while no module name is known, and each completed pull repeats host and
     * route setup.
     */
    private void pullKVConfig(Application app, Handler handler) {
        if (handler == null)
            return;
        // 延迟拉取KV配置，完成后初始化bundle
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                BundlePullApi.getKVConfigWithCallback(new HostDestroyListener() {
                    @Override
                    public void onDestroyStateChanged(boolean success) {
                        // success is ignored here, and initBundle runs whatever the KV pull
                        // reports.
                        RNService.this.initBundle(app, mAppID);
                    }
                });
            }
        }, 1000);
    }

    private void initBundle(Application app, String appId) {
        // Bundle mode 1 prefers a downloaded bundle file and falls back to the asset copy. Mode 2
        // always reads the file. Any other value uses metro mode.
        if (RnConstants.bundleMode == 1) {
            // When the downloaded file is missing, mode 1 starts from ASSET; appOpenMarketUrl
            // later moves it to FILE once the file is ready.
            if (checkNativeBundleExist()) {
                initRnCompleteMode(CustomReactNativeHost.ScriptType.FILE);
            } else {
                initRnCompleteMode(CustomReactNativeHost.ScriptType.ASSET);
            }
        } else if (RnConstants.bundleMode == 2) {
            initRnCompleteMode(CustomReactNativeHost.ScriptType.FILE);
        } else {
            //metro
            initRnMetroMode(app);
        }

        // Runs after host setup in every mode; for example appId 1234 gives scheme snssdk1234 plus
        // snssdkrn1234, with path bt.InviteBind mapped to InviteRouter.
        Router.configRouter("snssdk" + appId).withOtherSchemes(new String[]{"snssdkrn" + appId}).addRoute("bt.InviteBind", InviteRouter.class);
    }

    private static boolean checkNativeBundleExist() {
        // A null module name counts as no bundle; an empty name is still passed to isBundleReady.
        if (RnConstants.moduleName == null) return false;
        //检查本地bundle文件是否存在
        return RnBundleUtil.isBundleReady(RnConstants.moduleName);
    }

    /**
     * A null app skips all metro setup. Otherwise RNBundleManager is configured and native
     * libraries are loaded; a load error is only logged, so the common bundle pull is still
     * scheduled 2000 ms later.
     */
    private void initRnMetroMode(Application app) {
        if (app == null) return;
        GameRNConfig gameRNConfig = new GameRNConfig(app);
        RNBundleManager.getInstance().init(gameRNConfig);
        InvitationCodeHandler.registerLifecycle();
        try {
            SoLoader.init(app, false);
        } catch (UnsatisfiedLinkError e) {
            Timber.e(LOG_TAG, "soLoader UnsatisfiedLinkError");
        } catch (Throwable t) {
            Timber.e(LOG_TAG, "soLoader Exception");
        }
        Handler handler = new Handler(Looper.getMainLooper());
        handler.postDelayed(BundlePullApi::getCommonBundle, 2000);
    }

    /**
     * Starts the host with one GReactPackage in complete bundle mode, records the script type used
     * and schedules the activity bundle pull. It can run again at runtime, and each run
     * re-registers the lifecycle handler and refetches regexps.
     */
    public static void initRnCompleteMode(CustomReactNativeHost.ScriptType type) {
        InvitationCodeHandler.registerLifecycle();
        // When debugEnabled is false, the requested FILE or ASSET is replaced by DEBUG, so
        // mActiveScriptType holds DEBUG and appOpenMarketUrl's script switch skips it.
        if (!RnConstants.debugEnabled) type = CustomReactNativeHost.ScriptType.DEBUG;
        List<ReactPackage> reactPackageList = new ArrayList<ReactPackage>() {
            {
                add(new GReactPackage());
            }
        };
        try {
            // Gives bundles/<DEFAULT_HOST>/<module>/<module>.bundle, for example
            // bundles/<host>/shop/shop.bundle for module shop.
            String bundlePath = "bundles" + File.separator + RnConstants.DEFAULT_HOST + File.separator + RnConstants.moduleName + File.separator + RnConstants.moduleName + ".bundle";
            BundlePathUtils.setCachedBundlePath(bundlePath);
            RnHostManager.init(mApplication, reactPackageList, type, CustomReactNativeHost.BundleMode.COMPLETE, RnConstants.moduleName);
        } catch (Exception e) {
            Timber.e(LOG_TAG, "zentarex init error:" + e.toString());
        }
        mActiveScriptType = type;
        InvitationCodeHandler.fetchRegexp();
        pullActivityBundle();
    }

    /**
     * Each call posts a new delayed pull, so every host setup schedules another one.
     */
    public static void pullActivityBundle() {
        Handler handler = new Handler(Looper.getMainLooper());
        handler.postDelayed(BundlePullApi::getActivityBundle, 2000);
    }

    /**
     * 注册Unity通知监听
     */
    @Override
    public void registerRNUnityNotificationListener(@NotNull IUnityNotificationListener listener) {
        UnityNotifier.setListener(listener);
    }

    @Subscribe
    public void onLoginEvent(LoginEvent loginEvent) {
        Timber.tag(LOG_TAG).d("invoke RnService onLoginEvent");
        InvitationCodeHandler.fetchRegexp();
        BundlePullApi.getActivityBundle();
    }

    @Override
    public void openPage(@NotNull Activity context, @NotNull Bundle bundle) {
        Intent intent = new Intent(context, GReactNativeActivity.class);
        // The caller's extras are passed unchanged to GReactNativeActivity.
        intent.putExtras(bundle);
        context.startActivity(intent);
    }

    public void onInit(Context context, @Nullable SdkConfig config) {
        // The cast requires the context to be the Application; any other Context throws
        // ClassCastException.
        init((Application) context, config);
    }

    @Override
    public void copyCommonBundle(@NotNull Context context) {
        RnBundleUtil.copyAssetBundle(context, "rn_bundle.zip", RnConstants.storageDir);
        RnBundleUtil.prepareCommonBundle();
    }

    @Override
    public void gameWarDidFinish(@NotNull Activity activity) {
        // Keyed by scene war_end; any URL the check supplies goes through appOpenMarketUrl, and
        // its boolean result is dropped.
        BundlePullApi.openFaceActivityCheck("war_end", url -> {
            appOpenMarketUrl(activity, url);
        });
    }

    /**
     * 同步角色信息，并检查活动与KV配置
     *
     * @param activity
     * @param gmUploadInfo
     */
    @Override
    public void gameHomeDidLoadWithRoleId(@NotNull Activity activity, @NotNull GmUploadInfo gmUploadInfo) {
        Timber.d(LOG_TAG, "gameHomeDidLoadWithRoleId");
        // Role fields are copied into both GameSdkConfig and RegexpStore before any of the calls
        // below run.
        GameSdkConfig.roleId = gmUploadInfo.getRoleid();
        GameSdkConfig.serverID = gmUploadInfo.getServerId();
        GameSdkConfig.roleName = gmUploadInfo.getRolename();
        RegexpStore.roleId = gmUploadInfo.getRoleid();
        RegexpStore.serverId = gmUploadInfo.getServerId();
        RegexpStore.roleName = gmUploadInfo.getRolename();

        BundlePullApi.invitationPreBind();
        BundlePullApi.invitationPreBindV2();
        BundlePullApi.openFaceActivityCheck("home_show", url -> {
            appOpenMarketUrl(activity, url);
        });

        // Retries the KV pull only while no module name is known and no pull is loading; when it
        // completes it runs initBundle.
        if (TextUtils.isEmpty(RnConstants.moduleName) && !BundlePullApi.isLoadingKV()) {
            Handler handler = new Handler(Looper.getMainLooper());
            pullKVConfig(activity.getApplication(), handler);
        }
        notifyIconClickSceneDid();
    }

    /**
     * Only the first non-null value in iteration order is used, because the loop breaks after it
     * whether or not a message was sent. A message goes out only when the module parsed from
     * activityUrl is non-empty and its bundle is ready; an entry without a badge sends only
     * activityUrl.
     */
    private void notifyIconClickSceneDid() {
        //通知Unity显示活动图标
        if (BundlePullApi.iconClickScene == null || BundlePullApi.iconClickScene.size() < 1)
            return;
        for (Scene.ActivityInfo a : BundlePullApi.iconClickScene.values()) {
            if (a == null) continue;
            Map<String, String> map = new HashMap<>();
            map.put("activityUrl", a.activityUrl);
            if (a.badge != null) {
                map.put("type", a.badge.type);
                map.put("count", a.badge.count);
            }
            String module = UnityNotifier.parseRctModule(a.activityUrl);
            if (!TextUtils.isEmpty(module) && RnBundleUtil.isBundleReady(module)) {
                UnityNotifier.notifyListener(UnityNotifier.buildMessage("show_icon", map));
            }
            break;
        }
    }

    @Override
    public boolean appOpenMarketUrl(@NotNull Activity activity, @NotNull String uri) {
        // Empty URIs and unsupported devices return false without side effects.
        if (StringUtil.isNullOrEmpty(uri))
            return false;
        if (!RnBundleUtil.isSupported())
            return false;

        // With no module name the URI is dropped and false returned; unless a pull is already
        // loading, one is scheduled, and the caller must retry once it completes.
        if (TextUtils.isEmpty(RnConstants.moduleName)) {
            if (!BundlePullApi.isLoadingKV()) {
                Handler handler = new Handler(Looper.getMainLooper());
                pullKVConfig(activity.getApplication(), handler);
            }
            return false;
        }

        // For rnpage URIs, a host started from ASSET is restarted with FILE once the downloaded
        // bundle exists, while a FILE host refuses the URI when the file is missing. A DEBUG or
        // null type, as in metro mode, skips both checks.
        if (uri.contains("rnpage")) {
            if (CustomReactNativeHost.ScriptType.ASSET.equals(mActiveScriptType)) {
                if (checkNativeBundleExist()) {
                    initRnCompleteMode(CustomReactNativeHost.ScriptType.FILE);
                }
            } else if (CustomReactNativeHost.ScriptType.FILE.equals(mActiveScriptType)) {
                if (!checkNativeBundleExist()) {
                    return false;
                }
            }
        }

        // Both branches return true, so true means an open was dispatched rather than that the
        // page loaded.
        if (uri.contains("window")) {
            openRNWindow(activity, uri);
        } else {
            Router.buildRoute(activity, uri).open();
        }
        return true;
    }

    @Override
    public void fetchActivityUrlById(@NotNull String activityName, @NotNull IMarketListener callback) {
        // Missing, empty or common-only geckoBundles count as not loaded: a pull starts and the
        // callback gets an empty string at once instead of waiting.
        if (BundlePullApi.geckoBundles == null || BundlePullApi.geckoBundles.size() == 0 ||
                (BundlePullApi.geckoBundles.size() == 1 && null != BundlePullApi.geckoBundles.get("common"))) {
            //更新一下
            BundlePullApi.getActivityBundle();
            callback.onMarketListGet("");
            return;
        }
        // Searches bundles for an exact key with a non-null value. Every path calls the callback
        // exactly once, with an empty string when nothing matches.
        for (Map.Entry<String, Scene.ActivityInfo> entry : BundlePullApi.bundles.entrySet()) {
            if (entry == null || entry.getKey() == null) continue;
            if (entry.getKey().equals(activityName) && entry.getValue() != null) {
                callback.onMarketListGet(entry.getValue().activityUrl);
                return;
            }
        }
        callback.onMarketListGet("");
    }

    /**
     * Through reflection, the debug service interface need not be present. A missing class, method
     * or service, a failed invoke or a null result is caught and logged, and debugEnabled keeps
     * its previous value. Otherwise debugEnabled becomes the negation of isRnActive.
     */
    private void setDebug() {
        try {
            Class cls = Class.forName("com.bytedance.ttgame.module.debug.api.IDebugService");
            Method method = cls.getDeclaredMethod("isRnActive");
            Object object = ServiceManager.get().getService(cls);
            RnConstants.debugEnabled = !(boolean) (method.invoke(object));
            Timber.tag(LOG_TAG).e(String.valueOf(RnConstants.debugEnabled));
        } catch (Exception e) {
            Timber.tag(LOG_TAG).e(e);
        }
    }

    public void openRNWindow(@NotNull Activity context, @NotNull String event) {
        Timber.tag(LOG_TAG).d("open window:" + event);
        // Posted to the UI thread, so openRNWindow may be called from any thread.
        context.runOnUiThread(() -> {
            RnPageLauncher.open(context, event);
            RnPageLauncher.close();
        });
    }

    @Override
    public void queryConfigValueByKey(@NotNull Activity context, @NotNull String key, IConfigLoadListener listener) {
        // A null listener returns at once. When the ReactKVConfig preference has success true,
        // cached config answers right away; otherwise a KV pull starts 1000 ms later and its
        // outcome picks onsuccess or onfailed.
        if (listener == null) return;
        SharedPreferences sp = context.getSharedPreferences("ReactKVConfig", Context.MODE_PRIVATE);
        if (sp.getBoolean("success", false)) {
            listener.onsuccess(BundlePullApi.getCPConfigByKey(key));
        } else {
            Handler handler = new Handler(Looper.getMainLooper());
            handler.postDelayed(() -> {
                BundlePullApi.getKVConfigWithCallback(new HostDestroyListener() {
                    @Override
                    public void onDestroyStateChanged(boolean success) {
                        // A failed pull is reported as failure.
                        if (success) {
                            listener.onsuccess(BundlePullApi.getCPConfigByKey(key));
                        } else {
                            listener.onfailed();
                        }
                    }
                });
            }, 1000);
        }
    }

    @Override
    public void queryActivityNotify(@NotNull Activity context, IConfigLoadListener listener) {
        // After 1000 ms it fetches the red-icon scene and reports type and count as JSON from the
        // first non-null activity with a badge, for example {"type":"1","count":"3"}. If no
        // activity has a badge the answer has type 0 and count 0, and a null scene or activity
        // list reports onfailed.
        Handler handler = new Handler(Looper.getMainLooper());
        handler.postDelayed(() -> {
            BundlePullApi.getRedIconClickData(new SceneCallback() {
                @Override
                public void onScene(Scene scene) {
                    // A null listener is checked only here, so the scene fetch still runs and its
                    // result is ignored.
                    if (listener == null) return;
                    if (scene != null) {
                        Map<String, String> map = new HashMap<>();
                        if (scene.activities == null) {
                            listener.onfailed();
                            return;
                        }
                        for (int i = 0; i < scene.activities.size(); i++) {
                            Scene.ActivityInfo a = scene.activities.get(i);
                            if (null != a) {
                                map.put("activityUrl", a.activityUrl);
                                if (a.badge != null) {
                                    JSONObject jsonObject = new JSONObject();
                                    try {
                                        jsonObject.put("type", a.badge.type);
                                        jsonObject.put("count", a.badge.count);
                                    } catch (JSONException e) {
                                        e.printStackTrace();
                                    }
                                    listener.onsuccess(jsonObject.toString());
                                    return;
                                }
                            }
                        }
                        JSONObject jsonObject = new JSONObject();
                        try {
                            jsonObject.put("type", "0");
                            jsonObject.put("count", "0");
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                        listener.onsuccess(jsonObject.toString());
                    } else {
                        listener.onfailed();
                    }
                }
            });
        }, 1000);
    }
}
