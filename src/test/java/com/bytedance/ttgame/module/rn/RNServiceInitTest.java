/*
 * Checks how a host start configures the React Native host and bundle syncing for each module name
 * and bundle mode given to startHost. With a module and mode 1 the host starts on the asset bundle
 * while bundles download. Without a module, the host appears only once key-value config arrives.
 * Mode 0 installs a GameRNConfig host and syncs the common bundle. Other tests cover copying the
 * common bundle from assets, a login event fetching the regexp and activity list, and reading an
 * invitation code from the clipboard at start and again on return to the foreground.
 */
package com.bytedance.ttgame.module.rn;

import android.app.Activity;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;

import com.bytedance.ttgame.module.rn.api.BundlePullApi;
import com.bytedance.ttgame.module.rn.manager.RNBundleManager;
import com.bytedance.ttgame.sdk.module.account.dao.LoginEvent;
import com.facebook.react.ReactNativeHost;
import com.facebook.react.ScriptLoadUtil;
import com.facebook.zentarex.CustomReactNativeHost;

import org.greenrobot.eventbus.EventBus;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

import app.optional.rn.GameRNConfig;
import app.optional.rn.RegexpStore;
import app.optional.rn.RnBundleUtil;
import app.optional.rn.RnConstants;
import app.optional.rn.RnHostManager;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class RNServiceInitTest extends RnTestCase {

    @Test
    public void initWithRnConfigStartsCompleteModeAndSyncsBundles() {
        startHost("home", 1);

        // No downloaded bundle yet: bundle mode 1 falls back to the asset bundle.
        assertEquals(CustomReactNativeHost.ScriptType.ASSET, RnHostManager.getHost().getScriptType());
        // RnHostManager and RNBundleManager share the same host object.
        assertSame(RnHostManager.getHost(), RNBundleManager.getInstance().getReactNativeHost());
        // Bundles download on a background thread, so the test waits for both modules.
        // geckoBundles then maps each module to storageDir + "/gsdk_rn/" + its name.
        runUntil(() -> RnBundleUtil.isBundleReady("home") && RnBundleUtil.isBundleReady("invite"));
        assertEquals(RnConstants.storageDir + "/gsdk_rn/home", BundlePullApi.geckoBundles.get("home"));
    }

    @Test
    public void initWithoutModuleSetsUpBundleFromKvConfig() {
        // With no module name there is no host when startHost returns; it is set once the fetched
        // config arrives.
        startHost(null, 0);
        assertNull(RNBundleManager.getInstance().getReactNativeHost());

        runUntil(() -> RNBundleManager.getInstance().getReactNativeHost() != null);
        ReactNativeHost host = RNBundleManager.getInstance().getReactNativeHost();
        assertSame(RnHostManager.getHost(), host);
        // The fetched config sets bundle mode 1 even though startHost passed 0.
        assertEquals(1, RnConstants.bundleMode);
        // Loading the common script starts here; with nothing downloaded, the catalyst's source is
        // the asset home.bundle.
        RNBundleManager.getInstance().initRnCommon();
        runUntil(() -> ScriptLoadUtil.getCatalystInstance(host) != null);
        assertEquals("assets://bundles/home.bundle", ScriptLoadUtil.getCatalystInstance(host).getSourceURL());
    }

    @Test
    public void bundleModeZeroStartsMetroModeAndSyncsCommonBundle() {
        startHost("home", 0);
        assertTrue(RNBundleManager.getInstance().getReactNativeHost() instanceof GameRNConfig);

        runUntil(() -> BundlePullApi.geckoBundles.containsKey("common"));
        assertTrue(RnBundleUtil.isBundleReady("common"));
    }

    @Test
    public void copyCommonBundleUnzipsAssetAndRecordsCommon() {
        // copyCommonBundle works without a started host: it unzips the asset common bundle and
        // records its folder in geckoBundles.
        new RNService().copyCommonBundle(app);

        assertTrue(RnBundleUtil.isBundleReady("common"));
        assertEquals(RnConstants.storageDir + "/gsdk_rn/common", BundlePullApi.geckoBundles.get("common"));
    }

    @Test
    public void loginEventFetchesRegexpAndActivityList() {
        startHost("home", 0);
        // The login event posted on the default EventBus triggers both fetches. The wait ends only
        // when the activity list holds invite and home and the saved regexp is INV[A-Z0-9]{6}.
        EventBus.getDefault().post(new LoginEvent());

        runUntil(() -> BundlePullApi.bundles.containsKey("invite") && BundlePullApi.bundles.containsKey("home")
                && "INV[A-Z0-9]{6}".equals(RegexpStore.loadRegexp()));
    }

    @Test
    public void clipboardCodeIsReadAfterRegexpAndOnReturnToForeground() {
        ClipboardManager clipboard = (ClipboardManager) app.getSystemService(Context.CLIPBOARD_SERVICE);
        // "code INVAB12CD" holds a match of the invitation pattern. The code can only be extracted
        // after the regexp loads, so the wait also covers that fetch.
        clipboard.setPrimaryClip(ClipData.newPlainText("", "code INVAB12CD"));
        startHost("home", 1);
        runUntil(() -> "INVAB12CD".equals(RegexpStore.getInvitationCode()));

        ActivityController<Activity> game = Robolectric.buildActivity(Activity.class).setup();
        // Idling the main looper runs the work that the game activity's start posted.
        shadowOf(getMainLooper()).idle();
        clipboard.setPrimaryClip(ClipData.newPlainText("", "INVZZ99YY"));
        // Going to the background with new clipboard text leaves the stored code unchanged; only
        // the restart back to the foreground reads the clipboard again.
        game.pause().stop();
        shadowOf(getMainLooper()).idle();
        assertEquals("INVAB12CD", RegexpStore.getInvitationCode());
        game.restart();
        runUntil(() -> "INVZZ99YY".equals(RegexpStore.getInvitationCode()));
    }
}
