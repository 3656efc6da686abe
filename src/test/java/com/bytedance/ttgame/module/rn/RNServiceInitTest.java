package com.bytedance.ttgame.module.rn;

import com.bytedance.ttgame.module.rn.api.BundlePullApi;
import com.bytedance.ttgame.module.rn.manager.RNBundleManager;
import com.facebook.zentarex.CustomReactNativeHost;

import org.junit.Test;

import app.optional.rn.RnBundleUtil;
import app.optional.rn.RnConstants;
import app.optional.rn.RnHostManager;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;

public class RNServiceInitTest extends RnTestCase {

    @Test
    public void initWithRnConfigStartsCompleteModeAndSyncsBundles() {
        startHost("home", 1);

        // No downloaded bundle yet: region 1 falls back to the asset bundle.
        assertEquals(CustomReactNativeHost.ScriptType.ASSET, RnHostManager.getHost().getScriptType());
        assertSame(RnHostManager.getHost(), RNBundleManager.getInstance().getReactNativeHost());
        runUntil(() -> RnBundleUtil.isBundleReady("home") && RnBundleUtil.isBundleReady("invite"));
        assertEquals(RnConstants.storageDir + "/gsdk_rn/home", BundlePullApi.geckoBundles.get("home"));
    }
}
