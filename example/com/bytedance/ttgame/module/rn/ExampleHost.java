/*
 * Drives the RN module end to end under Robolectric. startHost points the server URLs at the local
 * game server, fills SdkCoreData and registers the network, web view, share and RN services, then
 * calls RNService.onInit. run waits for the home and invite bundle files to appear on disk, loads
 * a game home with a role, opens a window link and opens an invite page. After each of these
 * steps, showStarted builds every activity the module asked Android for and reads its
 * ReactRootView. Every wait goes through runUntil, because work posted to the main looper runs
 * only while runUntil idles it.
 */
package com.bytedance.ttgame.module.rn;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Bundle;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.bytedance.ttgame.core.SdkConfig;
import com.bytedance.ttgame.framework.module.network.IRetrofitService;
import com.bytedance.ttgame.framework.module.spi.ServiceManager;
import com.bytedance.ttgame.module.rn.api.IRNService;
import com.bytedance.ttgame.module.rn.api.model.GmUploadInfo;
import com.bytedance.ttgame.module.share.api.IShareService;
import com.bytedance.ttgame.module.webview.api.IWebViewService;
import com.bytedance.ttgame.sdk.module.core.internal.ChannelConstants;
import com.bytedance.ttgame.sdk.module.core.internal.SdkCoreData;
import com.bytedance.ttgame.module.rn.manager.RNBundleManager;
import com.facebook.react.ReactRootView;
import com.facebook.react.ScriptLoadUtil;
import com.facebook.zentarex.ReactUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;
import java.util.function.BooleanSupplier;

import app.main.GeckoClient;
import app.main.HttpRetrofitService;
import app.main.ShareServiceStub;
import app.main.WebViewServiceStub;
import app.optional.rn.RnBundleUtil;
import app.optional.rn.RnHostManager;
import app.stub.StubGameServer;

import static org.robolectric.Shadows.shadowOf;

/**
 * The start: plays the game SDK that loads this module, under Robolectric (Android's host here), against the
 * stand-in game server on 127.0.0.1, and prints what the module did.
 */
@RunWith(RobolectricTestRunner.class)
public class ExampleHost {

    /** The host's part: server settings, core data, services and listeners, then RNService.onInit. */
    public static RNService startHost(Application app, SdkConfig config) {
        // BundlePullApi builds each request from GSDK_SERVER_URL, the IRetrofitService in
        // ServiceManager and SdkCoreData's config, so all three are set before onInit can start a
        // request; the update client gets the same base URL with "gecko/" appended.
        String url = StubGameServer.start();
        ChannelConstants.GSDK_SERVER_URL = url;
        GeckoClient.serverUrl = url + "gecko/";
        SdkCoreData.appContext = app;
        SdkCoreData.getInstance().setConfig(config);
        ServiceManager.get().registerService(IRetrofitService.class, new HttpRetrofitService());
        ServiceManager.get().registerService(IWebViewService.class, new WebViewServiceStub());
        ServiceManager.get().registerService(IShareService.class, new ShareServiceStub());
        RNService service = new RNService();
        // Registered under IRNService as well as returned, so lookups through ServiceManager and
        // the caller hold the same instance.
        ServiceManager.get().registerService(IRNService.class, service);
        service.onInit(app, config);
        return service;
    }

    /**
     * run uses this with module "home" and bundle mode 1; appId and serverRegion are the same for
     * every call.
     */
    public static SdkConfig config(String moduleName, int bundleMode) {
        SdkConfig config = new SdkConfig();
        config.appId = "1128";
        config.serverRegion = 10;
        config.rnConfig = new SdkConfig.RnConfig();
        config.rnConfig.moduleName = moduleName;
        config.rnConfig.bundleMode = bundleMode;
        return config;
    }

    /** Runs the main looper (its clock too) until the condition holds; fails after 20 s. */
    public static void runUntil(BooleanSupplier condition) {
        // The 20 s limit is wall-clock time, so idleFor's clock jumps don't use it up. Each pass
        // advances the looper 100 ms and sleeps 20 ms, which allows at most about 1000 passes, or
        // about 100 s of looper time.
        long end = System.currentTimeMillis() + 20000;
        while (!condition.getAsBoolean()) {
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("timed out");
            }
            // Runs the posted tasks and moves the looper clock forward, so delayed posts fall due
            // as well.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
    }

    @Test
    public void run() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // Set before startHost so events that JavaScript posts during startup reach it.
        RnHostManager.setMessageCallback(event -> System.out.println("JavaScript posted: " + event));
        RNService service = startHost(app, config("home", 1));
        service.registerRNUnityNotificationListener(message ->
                System.out.println("Unity got: " + message.getAction() + " " + message.getParams()));
        // run starts no download itself, so both files must come from work that onInit set off.
        runUntil(() -> RnBundleUtil.isBundleReady("home") && RnBundleUtil.isBundleReady("invite"));
        System.out.println("bundles downloaded: home, invite");

        // A real, set-up activity is handed to the module as the game's screen.
        Activity game = Robolectric.buildActivity(Activity.class).setup().get();
        GmUploadInfo info = new GmUploadInfo();
        info.setRoleid("role-1");
        info.setServerId("s1");
        info.setRolename("Ann");
        service.gameHomeDidLoadWithRoleId(game, info);
        // peekNextStartedActivity leaves the intent queued, so showStarted still finds it.
        runUntil(() -> shadowOf(app).peekNextStartedActivity() != null);
        showStarted(app);

        // rctModuleParams is URL-encoded JSON, {"fullScreen":"1"}.
        System.out.println("appOpenMarketUrl(window link): " + service.appOpenMarketUrl(game,
                "snssdkrn1128://window?rctModule=home&rctModuleParams=%7B%22fullScreen%22%3A%221%22%7D"));
        // openPage reads the module from rctModule and its name from rctModuleName. The second
        // showStarted call picks up the activity it starts.
        Bundle page = new Bundle();
        page.putString("rctModule", "invite");
        page.putString("rctModuleName", "Invite");
        service.openPage(game, page);
        showStarted(app);
    }

    /** Starts each activity that the module asked Android for, and prints the page that came up. */
    private static void showStarted(Application app) throws Exception {
        Intent intent;
        // getNextStartedActivity removes each intent it returns, so the loop ends when the queue
        // is empty and a later call sees only newer starts.
        while ((intent = shadowOf(app).getNextStartedActivity()) != null) {
            // An intent with no component is an implicit view request: it is printed, not started.
            if (intent.getComponent() == null) {
                System.out.println("asked Android to view: " + intent.getData());
                continue;
            }
            @SuppressWarnings("unchecked")
            Class<Activity> type = (Class<Activity>) Class.forName(intent.getComponent().getClassName());
            Activity activity = Robolectric.buildActivity(type, intent).setup().get();
            ReactRootView root = findRootView(activity.getWindow().getDecorView());
            // The root gets a child only after rendering, so the first child is waited for. It is
            // then cast to TextView and its text printed as the module.
            runUntil(() -> root.getChildCount() > 0);
            System.out.println(type.getSimpleName() + " shows module " + ((TextView) root.getChildAt(0)).getText()
                    + ", script " + ReactUtils.getSourceUrl(ScriptLoadUtil.getCatalystInstance(
                    RNBundleManager.getInstance().getReactNativeHost())));
        }
    }

    /**
     * Depth-first search: returns the first ReactRootView in child order, or null if there is
     * none.
     */
    private static ReactRootView findRootView(View view) {
        if (view instanceof ReactRootView) {
            return (ReactRootView) view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                ReactRootView found = findRootView(((ViewGroup) view).getChildAt(i));
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }
}
