/*
 * Holds module-wide static state: the clipboard pattern, kept in a field and persisted under one
 * preference key, the last matched invitation code, and public host, user and page fields that
 * other code reads and writes directly.
 */
package app.optional.rn;

import android.text.TextUtils;

import com.bytedance.ttgame.sdk.module.core.internal.SdkCoreData;

import app.main.PreferenceStore;

/**
 * Keeps the clipboard pattern in memory and in preferences, plus the last matched invitation
 * code.
 */
public class RegexpStore {
    private static final String REGEXP_KEY = "regexp_key";
    /**
     * Kept only in memory, so it is lost when the process ends.
     */
    private static String invitationCode;
    private static String storedRegexp;
    public static String regexpPattern;
    public static String regexpUrl;
    public static final String ACT_HOST = "https://events.primary.example/";
    public static final String ACT_CLOUD_HOST = "https://events.cloud.example/";
    public static String debugHost;
    public static String testHost;
    public static String previewHost;
    public static String fallbackHost;
    public static String primaryHost;
    public static String lastCode;
    public static String FRIEND_UID;
    public static String FRIEND_ROLE_ID;
    public static String gsdkOpenId;
    public static String serverId;
    public static String roleId;
    public static String roleName;
    public static String activityId;
    public static String pageId;

    public static String getInvitationCode() {
        return invitationCode;
    }

    public static void setInvitationCode(String code) {
        invitationCode = code;
    }

    public static String loadRegexp() {
        // The in-memory copy wins; after a restart it is empty, so the value that saveRegexp put
        // in preferences is returned instead.
        if (!TextUtils.isEmpty(storedRegexp)) {
            return storedRegexp;
        }
        return PreferenceStore.get(REGEXP_KEY, SdkCoreData.getInstance().getAppContext());
    }

    public static void saveRegexp(String regexp) {
        // The field is set first, so later reads in this process skip the preference lookup.
        storedRegexp = regexp;
        PreferenceStore.put(REGEXP_KEY, regexp, SdkCoreData.getInstance().getAppContext());
    }
}
