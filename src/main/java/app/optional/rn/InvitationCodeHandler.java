/*
 * Finds an invitation code in clipboard text using a pattern fetched from the server. fetchRegexp
 * sends a token made by encrypting the current time, stores the returned pattern through
 * RegexpStore and then scans the clipboard at once. registerLifecycle adds a watcher that scans
 * again each time the app as a whole returns to the foreground. Both paths go through
 * readClipboardCode, which reads the pattern back from RegexpStore, so each scan depends on a
 * pattern saved earlier, either in memory or in preferences.
 */
package app.optional.rn;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;

import com.bytedance.retrofit2.Call;
import com.bytedance.ttgame.framework.module.network.IRetrofit;
import com.bytedance.ttgame.framework.module.network.IRetrofitService;
import com.bytedance.ttgame.framework.module.spi.ServiceManager;
import com.bytedance.ttgame.module.rn.api.IRnApi;
import com.bytedance.ttgame.module.rn.model.RegxResponse;
import com.bytedance.ttgame.sdk.module.core.internal.ChannelConstants;
import com.bytedance.ttgame.sdk.module.core.internal.SdkCoreData;
import com.bytedance.ttgame.sdk.module.utils.AesCbcUtils;
import com.bytedance.ttgame.sdk.module.utils.ClipboardUtils;

import app.main.RetrofitCallback;
import app.main.RetrofitResponse;

import java.util.HashMap;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import timber.log.Timber;

public class InvitationCodeHandler {
    private static final String TAG = "gsdk_InvitationCodeHandler";

    public static void registerLifecycle() {
        // With no app context there is nothing to register on; the context is cast to Application,
        // so it has to be the application context.
        if (SdkCoreData.getInstance().getAppContext() == null) {
            return;
        }
        Application app = (Application) SdkCoreData.getInstance().getAppContext();
        if (null != app) {
            app.registerActivityLifecycleCallbacks(new InvitationLifecycleWatcher());
        }
    }

    public static void fetchRegexp() {
        IRetrofitService retrofitService = ServiceManager.get().getService(IRetrofitService.class);
        IRetrofit iRetrofit = retrofitService.createNewRetrofit(ChannelConstants.GSDK_SERVER_URL);
        Map<String, String> map = new HashMap<>();
        try {
            // If encryption throws, the request still goes out, just without the aes_token entry.
            map.put("aes_token", AesCbcUtils.encrypt(String.valueOf(System.currentTimeMillis())));
        } catch (Exception e) {
            e.printStackTrace();
        }
        iRetrofit.create(IRnApi.class).getRegexp(map).enqueue(new RetrofitCallback<RegxResponse>() {
            @Override
            public void onResponse(Call<RegxResponse> call, RetrofitResponse<RegxResponse> response) {
                // Only a response carrying a body and data is used; the pattern is saved before
                // the scan because readClipboardCode reads it back from RegexpStore.
                if (response != null && response.body() != null && response.body().data != null) {
                    Timber.tag("getRegexp").d(response.body().data.regexp);
                    RegexpStore.saveRegexp(response.body().data.regexp);
                    readClipboardCode();
                }
            }

            @Override
            public void onFailure(Call<RegxResponse> call, Throwable t) {
                // A failed request leaves any earlier saved pattern in place for later foreground
                // scans.
                t.printStackTrace();
            }
        });
    }

    /**
     * A match is stored with setInvitationCode; with no match the old code stays.
     */
    private static void readClipboardCode() {
        String clipboardData = ClipboardUtils.INSTANCE.getText(SdkCoreData.getInstance().getAppContext());
        Pattern pattern = Pattern.compile(RegexpStore.loadRegexp());
        Matcher matcher = pattern.matcher(clipboardData);
        String code = "";
        try {
            if (!matcher.find()) {
                return;
            }
            // group() with no index returns the whole first match, so the full text matched by the
            // pattern becomes the code.
            code = matcher.group();
            RegexpStore.setInvitationCode(code);
            Timber.tag("gsdk_invitation").d("code:" + code);

        } catch (Exception e) {
        }

    }

    /**
     * Counts activities that are started but not yet stopped, so it can tell when the whole app,
     * not one screen, enters the foreground.
     */
    static class InvitationLifecycleWatcher implements Application.ActivityLifecycleCallbacks {
        private int foregroundCount;

        private InvitationLifecycleWatcher() {
        }

        @Override
        public void onActivityCreated(Activity activity, Bundle savedInstanceState) {

        }

        @Override
        public void onActivityStarted(Activity activity) {
            // Only the step up from zero triggers a scan, so moving between activities inside the
            // app does not re-read the clipboard.
            if (foregroundCount == 0) {
                Timber.tag(TAG).v("app is in foreground.");
                if (activity == null || activity.getWindow() == null) {
                    return;
                }
                // Posting to the decor view defers the scan to the main thread's queue, so it runs
                // after this start callback returns.
                activity.getWindow().getDecorView().post(new Runnable() {
                    @Override
                    public void run() {
                        readClipboardCode();
                    }
                });
            }
            foregroundCount++;
        }

        @Override
        public void onActivityResumed(Activity activity) {

        }

        @Override
        public void onActivityPaused(Activity activity) {

        }

        @Override
        public void onActivityStopped(Activity activity) {
            // Pairs with the increment in onActivityStarted; reaching zero means no activity of
            // the app is started.
            foregroundCount--;
            if (foregroundCount == 0) {
                Timber.tag(TAG).v("app is in background.");
            }
        }

        @Override
        public void onActivitySaveInstanceState(Activity activity, Bundle outState) {

        }

        @Override
        public void onActivityDestroyed(Activity activity) {

        }
    }

}
