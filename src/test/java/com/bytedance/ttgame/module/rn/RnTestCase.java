package com.bytedance.ttgame.module.rn;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;

import com.bytedance.ttgame.module.rn.api.BundlePullApi;
import com.bytedance.ttgame.module.rn.manager.RNBundleManager;
import com.bytedance.ttgame.sdk.module.core.internal.SdkCoreData;

import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.function.BooleanSupplier;

import app.optional.rn.GeckoConfig;
import app.optional.rn.RegexpStore;
import app.optional.rn.RnConstants;
import app.stub.StubGameServer;

import static org.robolectric.Shadows.shadowOf;

/**
 * The host of the tests, as ExampleHost plays it. Each test class runs in its own JVM; between its tests the module's
 * static state that a host start sets is put back.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class RnTestCase {
    protected Application app;

    @Before
    public void resetHost() {
        app = RuntimeEnvironment.getApplication();
        SdkCoreData.appContext = app;
        RnConstants.storageDir = GeckoConfig.getBundlesDir();
        RnConstants.moduleName = null;
        RnConstants.bundleMode = 0;
        BundlePullApi.bundles.clear();
        BundlePullApi.iconClickScene.clear();
        BundlePullApi.geckoBundles.clear();
        StubGameServer.clearAnswers();
        RNBundleManager.getInstance().init(null);
        RegexpStore.saveRegexp(null);
        RegexpStore.setInvitationCode(null);
        RegexpStore.FRIEND_UID = null;
        RegexpStore.FRIEND_ROLE_ID = null;
    }

    protected RNService startHost(String module, int bundleMode) {
        return ExampleHost.startHost(app, ExampleHost.config(module, bundleMode));
    }

    protected static void runUntil(BooleanSupplier condition) {
        ExampleHost.runUntil(condition);
    }

    /** A started game activity to call the module from. */
    protected static Activity game() {
        return Robolectric.buildActivity(Activity.class).setup().get();
    }

    /** The next activity the module asked Android for, or null. */
    protected Intent nextStarted() {
        return shadowOf(app).getNextStartedActivity();
    }

    /** Starts the activity an intent names, as Android would, through to resumed and visible. */
    @SuppressWarnings("unchecked")
    protected static <T extends Activity> T launch(Intent intent) throws ClassNotFoundException {
        Class<T> type = (Class<T>) Class.forName(intent.getComponent().getClassName());
        return Robolectric.buildActivity(type, intent).setup().get();
    }
}
