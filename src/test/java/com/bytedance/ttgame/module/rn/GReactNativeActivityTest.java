/*
 * Exercises GReactNativeActivity end to end. pageIntent turns a module name and pairs of extras
 * into a bundle for RNService.openPage, and the intent the service starts is launched as the page.
 * The tests cover rendering a downloaded bundle, rendering again after recreation from saved
 * state, degrade mode handing off to a fallback URL, the load-error page, and the close control.
 */
package com.bytedance.ttgame.module.rn;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.widget.TextView;

import com.bytedance.ttgame.module.rn.impl.R;
import com.bytedance.ttgame.module.rn.manager.RNBundleManager;
import com.bytedance.ttgame.sdk.module.core.internal.GameSdkConfig;
import com.facebook.react.ReactRootView;
import com.facebook.react.ScriptLoadUtil;

import org.junit.After;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

import java.io.File;
import java.nio.file.Files;

import app.optional.rn.RegexpStore;
import app.optional.rn.RnBundleUtil;
import app.optional.rn.RnConstants;
import app.optional.rn.RnHostManager;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

public class GReactNativeActivityTest extends RnTestCase {
    /**
     * Set by startHost in each test before any page is opened.
     */
    private RNService service;

    @After
    public void clearSharedError() {
        // Activities are never destroyed here, so onDestroy does not reset it.
        RNBundleManager.getInstance().hasError = false;
    }

    private GReactNativeActivity open(String module, String... extras) throws Exception {
        return launch(pageIntent(module, extras));
    }

    /**
     * The extras are read as key-value pairs, so their count must be even; for example, "degrade",
     * "1" puts degrade=1 into the page bundle.
     */
    private Intent pageIntent(String module, String... extras) {
        Bundle page = new Bundle();
        page.putString("rctModule", module);
        page.putString("rctModuleName", "Home");
        for (int i = 0; i < extras.length; i += 2) {
            page.putString(extras[i], extras[i + 1]);
        }
        // The service starts the page from the game activity, and nextStarted then returns that
        // intent.
        service.openPage(game(), page);
        return nextStarted();
    }

    private void startWithHomeDownloaded() {
        service = startHost("home", 2);
        runUntil(() -> RnBundleUtil.isBundleReady("home"));
    }

    private static void waitForErrorPage(ReactRootView root) {
        runUntil(() -> root.findViewById(R.id.rn_load_error_tv) != null);
    }

    @Test
    public void runsDownloadedBundleOfModule() throws Exception {
        startWithHomeDownloaded();
        ReactRootView root = open("home").findViewById(R.id.rrv_root);
        runUntil(() -> root.getChildCount() > 0);
        assertEquals("Home", ((TextView) root.getChildAt(0)).getText().toString());
        // The downloaded bundle of module home runs from storageDir/gsdk_rn/home/home.bundle.
        assertEquals(RnConstants.storageDir + "/gsdk_rn/home/home.bundle",
                ScriptLoadUtil.getCatalystInstance(RnHostManager.getHost()).getSourceURL());
    }

    @Test
    public void pageRecreatedAfterProcessDeathRunsItsModule() {
        startWithHomeDownloaded();
        Intent intent = pageIntent("home");
        ActivityController<GReactNativeActivity> first = Robolectric.buildActivity(GReactNativeActivity.class, intent).setup();
        ReactRootView firstRoot = first.get().findViewById(R.id.rrv_root);
        runUntil(() -> firstRoot.getChildCount() > 0);
        Bundle state = new Bundle();
        // Saving state and then destroying the page mimics the system killing the process while
        // the page is open.
        first.saveInstanceState(state).pause().stop().destroy();
        // The host is started again, as it would be in a fresh process.
        startHost("home", 2);
        // setup(state) recreates the page from the same intent and the saved state.
        ReactRootView root = Robolectric.buildActivity(GReactNativeActivity.class, intent).setup(state).get().findViewById(R.id.rrv_root);
        runUntil(() -> root.getChildCount() > 0);
        assertEquals("Home", ((TextView) root.getChildAt(0)).getText().toString());
    }

    @Test
    public void degradeOpensFallbackPageWithRoleAndFriendAndFinishes() throws Exception {
        service = startHost("home", 2);
        GameSdkConfig.roleId = "role-1";
        GameSdkConfig.serverID = "s1";
        GameSdkConfig.roleName = "Ann B";
        RegexpStore.FRIEND_UID = "70001";
        RegexpStore.FRIEND_ROLE_ID = "r5001";
        Activity page = open("home", "degrade", "1", "fallbackurl", "http://127.0.0.1/h5?x=1");
        Intent web = nextStarted();
        assertEquals(Intent.ACTION_VIEW, web.getAction());
        // The fallback URL already contains ?x=1, so each value is appended with &, and the space
        // in "Ann B" is form-encoded as +.
        assertEquals("http://127.0.0.1/h5?x=1&role_id=role-1&server_id=s1&role_name=Ann+B"
                + "&friend_uid=70001&friend_role_id=r5001", web.getDataString());
        // Once it has handed off to the fallback URL, the page finishes.
        assertTrue(page.isFinishing());
    }

    @Test
    public void moduleWithoutBundleShowsErrorPage() throws Exception {
        startWithHomeDownloaded();
        // Module none has no downloaded bundle, so the page is expected to show the load-error
        // view.
        waitForErrorPage(open("none").findViewById(R.id.rrv_root));
    }

    @Test
    public void closeControlFinishes() throws Exception {
        service = startHost("home", 2);
        Activity page = open("home");
        page.findViewById(R.id.rn_close_iv).performClick();
        assertTrue(page.isFinishing());
    }

    @Test
    public void unreadableStartBundleShowsErrorPageOnResume() throws Exception {
        // A directory placed where the common start bundle should be makes that bundle unreadable,
        // while the home bundle is a real file.
        assertTrue(new File(RnConstants.storageDir, "gsdk_rn/common/common.bundle").mkdirs());
        File home = new File(RnConstants.storageDir, "gsdk_rn/home/home.bundle");
        home.getParentFile().mkdirs();
        Files.write(home.toPath(), "// home".getBytes());
        service = startHost("home", 0);
        ReactRootView root = open("home").findViewById(R.id.rrv_root);
        runUntil(() -> root.getChildCount() > 0);
        // The root first gets content, and then the error page is expected to take its place.
        waitForErrorPage(root);
    }
}
