/*
 * Every request builds its form from commonParams: app id, device id, role id and server id. It is
 * sent through an IRnApi made from the registered IRetrofitService against GSDK_SERVER_URL, and
 * the answer is handled in a RetrofitCallback. The key-value pull keeps the raw answer in
 * preferences and its "data" map in kvData, which getCPConfigByKey reads and parseKVData can
 * restore. The activity list refills bundles and iconClickScene; like the common-bundle pull, it
 * hands module names to RnGeckoManager to sync. Both pre-bind calls go out only when RegexpStore
 * holds an invitation code.
 */
package com.bytedance.ttgame.module.rn.api;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import com.bytedance.retrofit2.Call;
import com.bytedance.ttgame.core.SdkConfig;
import com.bytedance.ttgame.framework.module.network.IRetrofitService;
import com.bytedance.ttgame.framework.module.spi.ServiceManager;
import com.bytedance.ttgame.module.rn.model.ActivityListResponse;
import com.bytedance.ttgame.module.rn.model.CommonResponse;
import com.bytedance.ttgame.module.rn.model.PreBindResponse;
import com.bytedance.ttgame.module.rn.model.Scene;
import com.bytedance.ttgame.sdk.module.core.internal.ChannelConstants;
import com.bytedance.ttgame.sdk.module.core.internal.GameSdkConfig;
import com.bytedance.ttgame.sdk.module.core.internal.SdkCoreData;
import com.ss.android.common.applog.TeaAgent;

import app.main.RetrofitCallback;
import app.main.RetrofitResponse;
import app.optional.rn.HostDestroyListener;
import app.optional.rn.KvConfigParser;
import app.optional.rn.RegexpStore;
import app.optional.rn.RnConstants;
import app.optional.rn.RnGeckoManager;
import app.optional.rn.SceneCallback;
import app.optional.rn.UnityNotifier;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import timber.log.Timber;

/**
 * The module's requests to the game server: the key-value config, the activity lists, the common
 * bundle channels and the invitation pre-bind. Answers arrive on the main looper; a failed request
 * leaves the caches below as they were.
 */
public class BundlePullApi {
    private static final String TAG = "gsdk_BundlePullApi";
    /**
     * Preferences file holding the last accepted key-value answer, with a success flag written
     * alongside it.
     */
    private static final String KV_PREFS = "ReactKVConfig";
    private static final String KV_DATA_KEY = "data";
    private static final String KV_SUCCESS_KEY = "success";
    /**
     * Its activities also go into iconClickScene, and getRedIconClickData asks the server for this
     * scene alone.
     */
    private static final String ICON_CLICK_SCENE = "icon_click";

    /**
     * Activity name → activity, over every scene of the last activity list.
     */
    public static Map<String, Scene.ActivityInfo> bundles = new LinkedHashMap<>();
    /**
     * Activity name → activity, for the "icon_click" scene of the last activity list.
     */
    public static Map<String, Scene.ActivityInfo> iconClickScene = new LinkedHashMap<>();
    /**
     * Channel → folder of the packages downloaded (GeckoListener) or copied (prepareCommonBundle).
     */
    public static Map<String, String> geckoBundles = new ConcurrentHashMap<>();

    /**
     * volatile, so readers on other threads see the value that getKVConfigWithCallback sets and
     * finishKV clears.
     */
    private static volatile boolean isLoadingKV = false;
    /**
     * applyKVBody replaces this map as a whole and never edits it.
     */
    private static Map<String, Object> kvData = new HashMap<>();

    public static boolean isLoadingKV() {
        return isLoadingKV;
    }

    public static void getKVConfig() {
        // The same pull with no listener: only the flag, kvData and the kept answer change.
        getKVConfigWithCallback(null);
    }

    /**
     * Pulls the key-value config; the listener gets true once the answer is kept and parsed, false
     * on failure.
     */
    public static void getKVConfigWithCallback(final HostDestroyListener listener) {
        // Set before enqueue; every path of both callbacks ends in finishKV, which clears it.
        isLoadingKV = true;
        api().getKVConfig(commonObjectParams()).enqueue(new RetrofitCallback<String>() {
            @Override
            public void onResponse(Call<String> call, RetrofitResponse<String> response) {
                String body = response == null ? null : response.body();
                // An empty body, or one without a "data" object, leaves kvData untouched and is
                // not stored, so the kept answer is one that applyKVBody accepted.
                if (TextUtils.isEmpty(body) || !applyKVBody(body)) {
                    Timber.tag(TAG).w("getKVConfig: no data in answer");
                    finishKV(listener, false);
                    return;
                }
                Context context = SdkCoreData.getInstance().getAppContext();
                // Without an app context the parsed map is still used in this run but not kept, so
                // parseKVData on a later start finds nothing.
                if (context != null) {
                    // apply writes in the background, so the listener is told of success without
                    // waiting for the disk.
                    context.getSharedPreferences(KV_PREFS, Context.MODE_PRIVATE).edit()
                            .putString(KV_DATA_KEY, body)
                            .putBoolean(KV_SUCCESS_KEY, true)
                            .apply();
                }
                finishKV(listener, true);
            }

            @Override
            public void onFailure(Call<String> call, Throwable t) {
                Timber.tag(TAG).e(t, "getKVConfig failed");
                finishKV(listener, false);
            }
        });
    }

    private static void finishKV(HostDestroyListener listener, boolean success) {
        // Cleared before the listener runs, so a listener that starts another pull sets the flag
        // again and does not have it cleared afterwards.
        isLoadingKV = false;
        if (listener != null) {
            listener.onDestroyStateChanged(success);
        }
    }

    /**
     * Reads the kept config answer into the key-value map; with no module set yet, its "moduleName"
     * and "bundleMode" become RnConstants.moduleName and RnConstants.bundleMode.
     */
    public static void parseKVData() {
        // Restores kvData from the kept answer without a request. A missing context, a missing key
        // or an empty body leaves kvData as it was.
        Context context = SdkCoreData.getInstance().getAppContext();
        if (context == null) {
            return;
        }
        SharedPreferences sp = context.getSharedPreferences(KV_PREFS, Context.MODE_PRIVATE);
        String body = sp.getString(KV_DATA_KEY, "");
        if (TextUtils.isEmpty(body)) {
            return;
        }
        // The result is ignored; getKVConfigWithCallback stores a body only after applyKVBody has
        // accepted it.
        applyKVBody(body);
    }

    /**
     * False when the answer has no "data" object.
     */
    @SuppressWarnings("unchecked")
    private static boolean applyKVBody(String body) {
        // Only the "data" member is used. For example,
        // {"data":{"moduleName":"home","bundleMode":"2"}} makes kvData hold those two keys,
        // provided KvConfigParser turns the nested object into a Map.
        Object data = KvConfigParser.parseToMap(body).get("data");
        if (!(data instanceof Map)) {
            Timber.tag(TAG).w("parseKVData: no data");
            return false;
        }
        Map<String, Object> map = (Map<String, Object>) data;
        kvData = map;
        // The answer fills in a module only while none is set. Once moduleName is non-empty, later
        // answers change neither moduleName nor bundleMode; before then, each value is applied
        // independently.
        if (TextUtils.isEmpty(RnConstants.moduleName)) {
            Object moduleName = map.get("moduleName");
            if (moduleName instanceof String && !TextUtils.isEmpty((String) moduleName)) {
                RnConstants.moduleName = (String) moduleName;
            }
            Object bundleMode = map.get("bundleMode");
            // bundleMode may come as a number or as text: 2, 2.0 and " 2 " all give 2, and 2.7 is
            // truncated to 2. "two" is logged and keeps the old mode.
            if (bundleMode instanceof Number) {
                RnConstants.bundleMode = ((Number) bundleMode).intValue();
            } else if (bundleMode instanceof String) {
                try {
                    RnConstants.bundleMode = Integer.parseInt(((String) bundleMode).trim());
                } catch (NumberFormatException e) {
                    Timber.tag(TAG).w("parseKVData: bundleMode " + bundleMode);
                }
            }
            Timber.tag(TAG).d("kv module:" + RnConstants.moduleName + " bundleMode:" + RnConstants.bundleMode);
        }
        return true;
    }

    /**
     * The key-value config's value for key as a string, "" when absent.
     */
    public static String getCPConfigByKey(String key) {
        // A local copy, so the checks and the read use one map even if kvData is swapped
        // meanwhile. String.valueOf turns 3 into "3" and true into "true".
        Map<String, Object> map = kvData;
        if (map == null || key == null || map.get(key) == null) {
            return "";
        }
        return String.valueOf(map.get(key));
    }

    /**
     * Pulls the activity list, keeps its activities by name and syncs the modules they open.
     */
    public static void getActivityBundle() {
        api().getActivityList(commonObjectParams()).enqueue(new RetrofitCallback<ActivityListResponse>() {
            @Override
            public void onResponse(Call<ActivityListResponse> call, RetrofitResponse<ActivityListResponse> response) {
                // Unlike a failure, an answer without data is only logged, and the old maps stay.
                if (response == null || response.body() == null || response.body().data == null) {
                    Timber.tag(TAG).w("getActivityList: no data in answer");
                    return;
                }
                // New maps are filled first and then swapped in, so bundles and iconClickScene
                // only ever change as whole maps. A name repeated across scenes keeps its first
                // position but holds the last activity.
                Map<String, Scene.ActivityInfo> all = new LinkedHashMap<>();
                Map<String, Scene.ActivityInfo> iconClick = new LinkedHashMap<>();
                List<String> modules = new ArrayList<>();
                for (Scene scene : response.body().data) {
                    if (scene == null || scene.activities == null) {
                        continue;
                    }
                    boolean isIconClick = ICON_CLICK_SCENE.equals(scene.scene);
                    for (Scene.ActivityInfo info : scene.activities) {
                        if (info == null) {
                            continue;
                        }
                        // An activity without a name stays out of both maps, but the module in its
                        // URL is still collected.
                        if (info.name != null) {
                            all.put(info.name, info);
                            if (isIconClick) {
                                iconClick.put(info.name, info);
                            }
                        }
                        // Modules are gathered in server order without repeats, so two activities
                        // opening "invite" add it once.
                        String module = UnityNotifier.parseRctModule(info.activityUrl);
                        if (!TextUtils.isEmpty(module) && !modules.contains(module)) {
                            modules.add(module);
                        }
                    }
                }
                bundles = all;
                iconClickScene = iconClick;
                Timber.tag(TAG).d("activity modules:" + modules);
                // An answer naming no modules still replaces both maps, but it starts no sync.
                if (!modules.isEmpty()) {
                    RnGeckoManager.getInstance().init(modules);
                }
            }

            @Override
            public void onFailure(Call<ActivityListResponse> call, Throwable t) {
                Timber.tag(TAG).e(t, "getActivityList failed");
            }
        });
    }

    /**
     * Pulls the common bundle channels and syncs them.
     */
    public static void getCommonBundle() {
        // Takes the String-valued form, unlike the activity calls, which take commonObjectParams.
        api().getCommonBundle(commonParams()).enqueue(new RetrofitCallback<CommonResponse>() {
            @Override
            public void onResponse(Call<CommonResponse> call, RetrofitResponse<CommonResponse> response) {
                if (response == null || response.body() == null || response.body().data == null
                        || response.body().data.channels == null) {
                    Timber.tag(TAG).w("getCommonBundle: no data in answer");
                    return;
                }
                Timber.tag(TAG).d("common channels:" + response.body().data.channels);
                // The channel list goes to RnGeckoManager as the server sent it, with no filtering
                // here.
                RnGeckoManager.getInstance().init(response.body().data.channels);
            }

            @Override
            public void onFailure(Call<CommonResponse> call, Throwable t) {
                Timber.tag(TAG).e(t, "getCommonBundle failed");
            }
        });
    }

    /**
     * Asks for the activities of a scene; the listener gets the first one's URL, and is not called
     * when there is none.
     */
    public static void openFaceActivityCheck(String scene, final IMarketListener listener) {
        // A null scene leaves the key out, so only the common form is sent.
        Map<String, Object> params = commonObjectParams();
        if (scene != null) {
            params.put("scene", scene);
        }
        api().getActivityListV2(params).enqueue(new RetrofitCallback<ActivityListResponse>() {
            @Override
            public void onResponse(Call<ActivityListResponse> call, RetrofitResponse<ActivityListResponse> response) {
                if (response == null || response.body() == null || response.body().data == null) {
                    Timber.tag(TAG).w("openFaceActivityCheck: no data in answer");
                    return;
                }
                // Scenes are checked in server order. The first scene whose first activity has a
                // URL wins, and later activities in a scene are never looked at.
                for (Scene s : response.body().data) {
                    if (s == null || s.activities == null || s.activities.isEmpty()) {
                        continue;
                    }
                    Scene.ActivityInfo first = s.activities.get(0);
                    if (first != null && !TextUtils.isEmpty(first.activityUrl)) {
                        // A null listener still ends the search, and the URL goes nowhere.
                        if (listener != null) {
                            listener.onMarketListGet(first.activityUrl);
                        }
                        return;
                    }
                }
            }

            @Override
            public void onFailure(Call<ActivityListResponse> call, Throwable t) {
                Timber.tag(TAG).e(t, "openFaceActivityCheck failed");
            }
        });
    }

    /**
     * Asks for the "icon_click" scene; the callback gets it, or null when there is none or the
     * request failed.
     */
    public static void getRedIconClickData(final SceneCallback callback) {
        Map<String, Object> params = commonObjectParams();
        params.put("scene", ICON_CLICK_SCENE);
        api().getActivityListV2(params).enqueue(new RetrofitCallback<ActivityListResponse>() {
            @Override
            public void onResponse(Call<ActivityListResponse> call, RetrofitResponse<ActivityListResponse> response) {
                // Only the first scene is passed on, even when the server sends more. An empty
                // list gives null, just as a failure does.
                Scene scene = null;
                if (response != null && response.body() != null && response.body().data != null
                        && !response.body().data.isEmpty()) {
                    scene = response.body().data.get(0);
                } else {
                    Timber.tag(TAG).w("getRedIconClickData: no scene in answer");
                }
                if (callback != null) {
                    callback.onScene(scene);
                }
            }

            @Override
            public void onFailure(Call<ActivityListResponse> call, Throwable t) {
                Timber.tag(TAG).e(t, "getRedIconClickData failed");
                if (callback != null) {
                    callback.onScene(null);
                }
            }
        });
    }

    /**
     * Sends the invitation code found on the clipboard with the role; the answer is only logged.
     */
    public static void invitationPreBind() {
        // Without an invitation code no request is sent at all.
        Map<String, String> params = preBindParams();
        if (params == null) {
            return;
        }
        api().invitationPreBind(params).enqueue(new RetrofitCallback<String>() {
            @Override
            public void onResponse(Call<String> call, RetrofitResponse<String> response) {
                Timber.tag(TAG).d("invitationPreBind:" + (response == null ? null : response.body()));
            }

            @Override
            public void onFailure(Call<String> call, Throwable t) {
                Timber.tag(TAG).e(t, "invitationPreBind failed");
            }
        });
    }

    /**
     * Like invitationPreBind; the answer names the inviting friend, kept in RegexpStore.
     */
    public static void invitationPreBindV2() {
        Map<String, String> params = preBindParams();
        if (params == null) {
            return;
        }
        api().invitationPreBindV2(params).enqueue(new RetrofitCallback<PreBindResponse>() {
            @Override
            public void onResponse(Call<PreBindResponse> call, RetrofitResponse<PreBindResponse> response) {
                if (response == null || response.body() == null || response.body().data == null) {
                    Timber.tag(TAG).w("invitationPreBindV2: no data in answer");
                    return;
                }
                // Both friend fields are overwritten, with null when the answer leaves one out.
                RegexpStore.FRIEND_UID = response.body().data.friendUid;
                RegexpStore.FRIEND_ROLE_ID = response.body().data.friendRoleId;
                Timber.tag(TAG).d("invitationPreBindV2 friend:" + RegexpStore.FRIEND_UID + " " + RegexpStore.FRIEND_ROLE_ID);
            }

            @Override
            public void onFailure(Call<PreBindResponse> call, Throwable t) {
                Timber.tag(TAG).e(t, "invitationPreBindV2 failed");
            }
        });
    }

    /**
     * The pre-bind form, or null when no invitation code has been found.
     */
    private static Map<String, String> preBindParams() {
        String code = RegexpStore.getInvitationCode();
        if (TextUtils.isEmpty(code)) {
            return null;
        }
        Map<String, String> params = commonParams();
        params.put("invitation_code", code);
        // Role and server ids come from RegexpStore and replace the GameSdkConfig values that
        // commonParams put in. If GameSdkConfig.roleId is "r1" and RegexpStore.roleId is null,
        // role_id is removed and not sent.
        putIfNotNull(params, "role_id", RegexpStore.roleId);
        putIfNotNull(params, "server_id", RegexpStore.serverId);
        return params;
    }

    /**
     * The Retrofit instance is asked for on every call, so a GSDK_SERVER_URL changed after start
     * is used by the next request. An IRetrofitService must be registered in ServiceManager.
     */
    private static IRnApi api() {
        IRetrofitService retrofitService = ServiceManager.get().getService(IRetrofitService.class);
        return retrofitService.createNewRetrofit(ChannelConstants.GSDK_SERVER_URL).create(IRnApi.class);
    }

    private static Map<String, String> commonParams() {
        // app_id is left out while SdkCoreData has no config. The device, role and server ids are
        // read anew on each call.
        Map<String, String> params = new HashMap<>();
        SdkConfig config = SdkCoreData.getInstance().getConfig();
        if (config != null) {
            putIfNotNull(params, "app_id", config.appId);
        }
        putIfNotNull(params, "device_id", TeaAgent.getServerDeviceId());
        putIfNotNull(params, "role_id", GameSdkConfig.roleId);
        putIfNotNull(params, "server_id", GameSdkConfig.serverID);
        return params;
    }

    private static Map<String, Object> commonObjectParams() {
        // A fresh map on each call, so a caller can add keys such as scene without touching
        // another request's form.
        return new HashMap<String, Object>(commonParams());
    }

    /**
     * A null value removes the key instead of storing null, which also clears a value an earlier
     * step put in; preBindParams relies on this.
     */
    private static void putIfNotNull(Map<String, String> params, String key, String value) {
        if (value != null) {
            params.put(key, value);
        } else {
            params.remove(key);
        }
    }
}
