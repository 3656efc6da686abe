/*
 * Checks that ReactPreLoader keeps one root view per module name. A second request for the same
 * module returns the cached view even with other launch options, another module gets a new view,
 * and onDestroy detaches the cached view from its parent. The host is set up directly through
 * RnHostManager.init on the asset script, with no RNService.
 */
package com.bytedance.ttgame.module.rn;

import android.os.Bundle;
import android.widget.FrameLayout;

import com.facebook.zentarex.CustomReactNativeHost;
import com.facebook.zentarex.CustomReactRootView;
import com.facebook.zentarex.ReactPreLoader;

import org.junit.Test;

import app.optional.rn.RnHostManager;

import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;

public class ReactPreLoaderTest extends RnTestCase {

    @Test
    public void cachesRootViewPerModuleAndDetachesItOnDestroy() {
        RnHostManager.init(app, null, CustomReactNativeHost.ScriptType.ASSET,
                CustomReactNativeHost.BundleMode.COMPLETE, "home");
        CustomReactNativeHost host = RnHostManager.getHost();
        CustomReactRootView home = ReactPreLoader.initSimpleRootView(app, "home", host, null);
        Bundle other = new Bundle();
        other.putString("a", "1");
        assertSame(home, ReactPreLoader.initSimpleRootView(app, "home", host, other));
        assertNotSame(home, ReactPreLoader.initSimpleRootView(app, "invite", host, null));
        // Gives the cached view a parent, so onDestroy has something to detach.
        new FrameLayout(app).addView(home);
        ReactPreLoader.onDestroy("home");
        assertNull(home.getParent());
    }
}
